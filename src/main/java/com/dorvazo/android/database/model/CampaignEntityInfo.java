/*
 * Describes the TrCampaign entity to ObjectBox at runtime: its class, cursor factory, id getter,
 * one Property per stored field and two to-many relations, all held in static fields beside one
 * shared instance. EntitySchema.createModel registers that instance. Its entity number, property
 * numbers and relation numbers must therefore match the ones EntitySchema.defineCampaign writes
 * into the model bytes.
 */
package com.dorvazo.android.database.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.Date;
import java.util.List;

public final class CampaignEntityInfo implements EntityInfo<TrCampaign> {
    public static final Class<TrCampaign> entityClass = TrCampaign.class;
    public static final CursorFactory<TrCampaign> cursorFactory = new TrCampaignCursor.Factory();
    static final CampaignIdGetter idGetter = new CampaignIdGetter();
    /**
     * instance must stay above every Property and RelationInfo field, because static fields
     * initialize in order and each of them passes instance; placed lower, they would receive null.
     * It also comes before candidatesRelation, whose use of CandidateEntityInfo starts that class,
     * and that class reads CampaignEntityInfo.instance back.
     */
    public static final CampaignEntityInfo instance = new CampaignEntityInfo();

    /**
     * The second argument is the position in allProperties and the third is the property number in
     * the model, so objectId is slot 0 and number 1; true marks it as the primary key.
     */
    public static final Property<TrCampaign> objectIdProperty = new Property<>(instance, 0, 1, long.class, "objectId", true, "objectId");
    public static final Property<TrCampaign> idProperty = new Property<>(instance, 1, 11, String.class, "id");
    public static final Property<TrCampaign> nameProperty = new Property<>(instance, 2, 3, String.class, "name");
    public static final Property<TrCampaign> codeProperty = new Property<>(instance, 3, 4, String.class, "code");
    public static final Property<TrCampaign> urlProperty = new Property<>(instance, 4, 5, String.class, "url");
    public static final Property<TrCampaign> createdProperty = new Property<>(instance, 5, 6, Date.class, "created");
    public static final Property<TrCampaign> lastSendProperty = new Property<>(instance, 6, 7, Date.class, "lastSend");
    public static final Property<TrCampaign> responseCountProperty = new Property<>(instance, 7, 8, int.class, "responseCount");
    public static final Property<TrCampaign> sendCountProperty = new Property<>(instance, 8, 9, int.class, "sendCount");
    public static final Property<TrCampaign> totalResponseTimeProperty = new Property<>(instance, 9, 10, int.class, "totalResponseTime");
    public static final Property<TrCampaign>[] allProperties = new Property[]{objectIdProperty, idProperty, nameProperty, codeProperty, urlProperty, createdProperty, lastSendProperty, responseCountProperty, sendCountProperty, totalResponseTimeProperty};
    public static final Property<TrCampaign> primaryKey = objectIdProperty;

    /**
     * Relation number 9 is the one defineCampaign gives its candidates relation, and the getter
     * hands ObjectBox the entity's own candidates list.
     */
    public static final RelationInfo<TrCampaign, TrCandidate> candidatesRelation = new RelationInfo<>(instance, CandidateEntityInfo.instance, new ToManyGetter<TrCampaign>() {
        @Override
        public List<TrCandidate> getToMany(TrCampaign _entity) {
            return _entity.candidates;
        }
    }, 9);

    /**
     * Number 10 matches the conversations relation in defineCampaign, which targets entity 6,
     * TrConversation.
     */
    public static final RelationInfo<TrCampaign, TrConversation> conversationsRelation = new RelationInfo<>(instance, ConversationProperties.instance, new ToManyGetter<TrCampaign>() {
        @Override
        public List<TrConversation> getToMany(TrCampaign _entity) {
            return _entity.conversations;
        }
    }, 10);

    @Override
    public String getEntityName() {
        return "TrCampaign";
    }

    @Override
    public int getEntityId() {
        return 2;
    }

    @Override
    public Property<TrCampaign>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Class<TrCampaign> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getDbName() {
        return "TrCampaign";
    }

    @Override
    public CursorFactory<TrCampaign> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public IdGetter<TrCampaign> getIdGetter() {
        return idGetter;
    }

    @Override
    public Property<TrCampaign> getIdProperty() {
        return primaryKey;
    }

    static final class CampaignIdGetter implements IdGetter<TrCampaign> {
        @Override
        public long getId(TrCampaign object) {
            // Returns the long objectId, the field that objectIdProperty and primaryKey describe.
            return object.getObjectId();
        }
    }
}
