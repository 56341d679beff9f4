package com.selvizo.dogquiz.helpers.pojos;

/**
 * An asset's id and its AssetState id, kept across a database upgrade.
 */
public class Asset {

    public int id;
    public int state;

    public Asset(int id, int state) {
        this.id = id;
        this.state = state;
    }
}
