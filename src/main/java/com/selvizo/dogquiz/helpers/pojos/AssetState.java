package com.selvizo.dogquiz.helpers.pojos;

/**
 * How an asset was answered; getId is the number stored in assets.state.
 */
public enum AssetState {
    NONE(0), RIGHT(1), WRONG(2);

    private final int id;

    AssetState(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
