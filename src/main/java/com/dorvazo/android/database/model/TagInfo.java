/*
 * Describes the TrTag entity to ObjectBox: a shared instance, six Property fields, a cursor
 * factory, an id getter and a to-many relation to TrCandidate. Static fields initialize in text
 * order, so instance exists before any Property takes it as owner, and all of them exist before
 * the static block builds the relation.
 */
package com.dorvazo.android.database.model;

import java.util.List;

public final class TagInfo implements io.objectbox.EntityInfo<TrTag> {
    public static final Class<TrTag> entityClass = TrTag.class;
    public static final io.objectbox.internal.CursorFactory<TrTag> cursorFactory = new TrTagCursor.Factory();
    static final TagIdGetter idGetter = new TagIdGetter();
    public static final TagInfo instance = new TagInfo();
    /**
     * Ordinals 0 to 5 match positions in allProperties. Model ids are each ordinal plus one,
     * except id, which is 7.
     */
    public static final io.objectbox.Property<TrTag> objectId = new io.objectbox.Property<>(instance, 0, 1, Long.TYPE, "objectId", true, "objectId");
    public static final io.objectbox.Property<TrTag> id = new io.objectbox.Property<>(instance, 1, 7, String.class, "id");
    public static final io.objectbox.Property<TrTag> name = new io.objectbox.Property<>(instance, 2, 3, String.class, "name");
    public static final io.objectbox.Property<TrTag> userName = new io.objectbox.Property<>(instance, 3, 4, String.class, "userName");
    public static final io.objectbox.Property<TrTag> count = new io.objectbox.Property<>(instance, 4, 5, Integer.TYPE, "count");
    public static final io.objectbox.Property<TrTag> sortOrder = new io.objectbox.Property<>(instance, 5, 6, Integer.TYPE, "sortOrder");
    public static final io.objectbox.Property<TrTag>[] allProperties = new io.objectbox.Property[]{objectId, id, name, userName, count, sortOrder};
    public static final io.objectbox.Property<TrTag> primaryKey = objectId;
    /**
     * A blank final, assigned once in the static block below.
     */
    public static final io.objectbox.relation.RelationInfo<TrTag, TrCandidate> candidatesRelation;

    @Override
    public String getEntityName() {
        return "TrTag";
    }

    @Override
    public int getEntityId() {
        return 4;
    }

    @Override
    public io.objectbox.Property<TrTag>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Class<TrTag> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getDbName() {
        return "TrTag";
    }

    @Override
    public io.objectbox.internal.CursorFactory<TrTag> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public io.objectbox.internal.IdGetter<TrTag> getIdGetter() {
        return idGetter;
    }

    @Override
    public io.objectbox.Property<TrTag> getIdProperty() {
        return primaryKey;
    }

    static {
        // Unlike ConversationProperties.messagesRelation, no target property links the two sides
        // here. The candidates list is read through the ToManyGetter, and the trailing int is
        // passed as the relation's own id.
        candidatesRelation = new io.objectbox.relation.RelationInfo(instance, CandidateEntityInfo.instance, new io.objectbox.internal.ToManyGetter<TrTag>() {
            @Override
            public List<TrCandidate> getToMany(TrTag object) {
                return object.candidates;
            }
        }, 14);
    }

    /**
     * Gives ObjectBox an entity's id through getObjectId, the accessor for the primary-key
     * property objectId.
     */
    static final class TagIdGetter implements io.objectbox.internal.IdGetter<TrTag> {
        @Override
        public long getId(TrTag object) {
            return object.getObjectId();
        }
    }
}
