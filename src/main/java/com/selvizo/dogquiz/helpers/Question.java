package com.selvizo.dogquiz.helpers;

import java.util.ArrayList;
import java.util.Random;

/**
 * One question: the asset to show and the breed names to choose from. Every name is put at a
 * random place among those already added, so the right answer can stand anywhere.
 */
public class Question {

    private static final Random random = new Random();

    private final ArrayList<String> answers = new ArrayList<>();
    private int assetID;
    private int posOfRightAnswer;

    public void addRightAnswer(int assetID, String name) {
        this.assetID = assetID;
        posOfRightAnswer = random.nextInt(answers.size() + 1);
        answers.add(posOfRightAnswer, name);
    }

    public void addWrongAnswer(String name) {
        int pos = random.nextInt(answers.size() + 1);
        answers.add(pos, name);
        // A name put at or before the right one moves it a place down.
        if (pos <= posOfRightAnswer)
            posOfRightAnswer++;
    }

    public int getAssetID() {
        return assetID;
    }

    public String[] getAnswers() {
        return answers.toArray(new String[0]);
    }

    public int getPosOfRightAnswer() {
        return posOfRightAnswer;
    }
}
