/*
 * Writes a TrTag to ObjectBox in one collect call and then applies its candidates relation. put
 * sets the returned id on the tag, stores the cursor's box store in it and passes the ToMany to
 * checkApplyToManyToDb.
 */
package com.dorvazo.android.database.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Writes entity properties to ObjectBox fields.
 */
public final class TrTagCursor extends Cursor<TrTag> {
    static final class Factory implements io.objectbox.internal.CursorFactory<TrTag> {
        @Override
        public Cursor<TrTag> createCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
            return new TrTagCursor(transaction, cursorHandle, boxStore);
        }
    }

    private static final TagInfo.TagIdGetter idGetter = TagInfo.idGetter;

    private static final int propId = TagInfo.id.id;
    private static final int propName = TagInfo.name.id;
    private static final int propUserName = TagInfo.userName.id;
    private static final int propCount = TagInfo.count.id;
    private static final int propSortOrder = TagInfo.sortOrder.id;

    public TrTagCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
        super(transaction, cursorHandle, TagInfo.instance, boxStore);
    }

    @Override
    public final long getId(TrTag entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(TrTag entity) {
        long insertId;
        String id = entity.getId();
        int idProp = id != null ? propId : 0;
        String name = entity.getName();
        int nameProp = name != null ? propName : 0;
        String userName = entity.getUserName();
        // Flag 3 marks this single call as both first and last, because the three strings fit the
        // string slots and count and sortOrder fit two of the long slots. A null id, name or
        // userName is skipped by passing property id 0.
        insertId = Cursor.collect313311(this.cursor, entity.getObjectId(), 3, idProp, id, nameProp, name, userName != null ? propUserName : 0, userName, 0, null, propCount, entity.getCount(), propSortOrder, entity.getSortOrder(), 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // The object id is set on the entity before the store is attached and before the
        // candidates relation is passed to checkApplyToManyToDb.
        entity.setObjectId(insertId);
        attachBoxStore(entity);
        // Relation changes are applied through this cursor, in the same transaction as the tag
        // itself.
        checkApplyToManyToDb(entity.candidates, TrCandidate.class);
        return insertId;
    }

    /**
     * Stores the cursor's boxStoreForEntities in the tag's transient __boxStore field.
     */
    private void attachBoxStore(TrTag object) {
        // The tag's ToMany relation can reach the store through this field after put returns.
        object.__boxStore = boxStoreForEntities;
    }

}
