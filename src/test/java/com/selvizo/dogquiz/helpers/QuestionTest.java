/*
 * Builds 200 questions with one right answer and four wrong ones, and checks that the right answer
 * sits at the reported position, that all five names are kept, and that over the runs the right
 * answer lands in every one of the five places.
 */
package com.selvizo.dogquiz.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class QuestionTest {

    @Test
    public void theRightAnswerStandsAtItsPlaceWhichVaries() {
        Set<Integer> places = new HashSet<>();
        // 200 rounds make it very likely that each of the five places comes up at least once.
        for (int i = 0; i < 200; i++) {
            Question question = new Question();
            question.addRightAnswer(7, "Pug");
            for (String wrong : new String[]{"Beagle", "Boxer", "Dachshund", "Chihuahua"})
                question.addWrongAnswer(wrong);
            String[] answers = question.getAnswers();
            assertEquals(7, question.getAssetID());
            assertEquals("Pug", answers[question.getPosOfRightAnswer()]);
            // The position was already read, so sorting only checks which names are in the array.
            Arrays.sort(answers);
            assertArrayEquals(new String[]{"Beagle", "Boxer", "Chihuahua", "Dachshund", "Pug"}, answers);
            places.add(question.getPosOfRightAnswer());
        }
        assertEquals(5, places.size());
    }
}
