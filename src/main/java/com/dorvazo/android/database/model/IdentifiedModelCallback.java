/*
 * Declares the single hook that IdentifiedModel calls after Gson reads a model.
 */
package com.dorvazo.android.database.model;

/**
 * A model that derives its ObjectBox object id from its server id once it has been read.
 */
public interface IdentifiedModelCallback {

    void resolveObjectId();
}
