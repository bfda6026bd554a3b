/*
 * Writes TrCampaign objects into ObjectBox: put flattens the entity's fields into two native
 * collect calls, stores the returned object id back on the entity, attaches the store, then saves
 * both to-many relations. The offsets are property ids from CampaignEntityInfo, read once when the
 * class loads. Factory lets ObjectBox create a cursor for each transaction.
 */
package com.dorvazo.android.database.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.Date;

public final class TrCampaignCursor extends Cursor<TrCampaign> {

    private static final CampaignEntityInfo.CampaignIdGetter ID_GETTER = CampaignEntityInfo.idGetter;

    /**
     * Each offset is the property id that tells the collect calls which column a value belongs to;
     * passing 0 instead leaves that column out.
     */
    private static final int UUID_OFFSET = CampaignEntityInfo.idProperty.id;
    private static final int NAME_OFFSET = CampaignEntityInfo.nameProperty.id;
    private static final int CODE_OFFSET = CampaignEntityInfo.codeProperty.id;
    private static final int URL_OFFSET = CampaignEntityInfo.urlProperty.id;
    private static final int CREATED_OFFSET = CampaignEntityInfo.createdProperty.id;
    private static final int LAST_SEND_OFFSET = CampaignEntityInfo.lastSendProperty.id;
    private static final int RESPONSE_COUNT_OFFSET = CampaignEntityInfo.responseCountProperty.id;
    private static final int SEND_COUNT_OFFSET = CampaignEntityInfo.sendCountProperty.id;
    private static final int TOTAL_RESPONSE_TIME_OFFSET = CampaignEntityInfo.totalResponseTimeProperty.id;

    public TrCampaignCursor(final Transaction transaction, final long cursor, final BoxStore boxStore) {
        super(transaction, cursor, CampaignEntityInfo.instance, boxStore);
    }

    private void attachBoxStore(final TrCampaign entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    @Override
    public final long put(final TrCampaign entity) {
        // a property is only written when its value is not null
        final String id = entity.getId();
        final int idFlag = id != null ? UUID_OFFSET : 0;
        final String nameTag = entity.getName();
        final int nameFlag = nameTag != null ? NAME_OFFSET : 0;
        final String codeTag = entity.getCode();
        final int codeFlag = codeTag != null ? CODE_OFFSET : 0;
        final String urlTag = entity.getUrl();
        final int urlFlag = urlTag != null ? URL_OFFSET : 0;

        // The first call carries the four strings with object id 0; a null string gets flag 0 and
        // is not written, e.g. a campaign with a null url stores only id, name and code.
        Cursor.collect400000(cursor, 0, 1, idFlag, id, nameFlag, nameTag, codeFlag, codeTag,
                urlFlag, urlTag);

        final Date created = entity.getCreated();
        final int createdFlag = created != null ? CREATED_OFFSET : 0;
        final Date lastSend = entity.getLastSend();
        final int lastSendFlag = lastSend != null ? LAST_SEND_OFFSET : 0;
        // The second call adds the two dates as epoch milliseconds and the three counts, which are
        // written even when zero; the null and zero pairs fill unused slots. It returns the object
        // id the row was stored under.
        long finalEntityId = Cursor.collect313311(cursor, entity.getObjectId(), 2,
                0, null, 0, null, 0, null,
                0, null,
                createdFlag, createdFlag != 0 ? created.getTime() : 0,
                lastSendFlag, lastSendFlag != 0 ? lastSend.getTime() : 0,
                RESPONSE_COUNT_OFFSET, entity.getResponseCount(),
                SEND_COUNT_OFFSET, entity.getSendCount(),
                TOTAL_RESPONSE_TIME_OFFSET, entity.getTotalResponseTime(),
                0, 0,
                0, 0.0f,
                0, 0.0);
        // Set before the relations are saved, which link to this entity by that id.
        entity.setObjectId(finalEntityId);
        attachBoxStore(entity);

        checkApplyToManyToDb(entity.candidates, TrCandidate.class);
        checkApplyToManyToDb(entity.conversations, TrConversation.class);

        return finalEntityId;
    }

    @Override
    public final long getId(final TrCampaign entity) {
        return ID_GETTER.getId(entity);
    }

    static final class Factory implements io.objectbox.internal.CursorFactory<TrCampaign> {
        @Override
        public Cursor<TrCampaign> createCursor(final Transaction tx, final long cursor, final BoxStore boxStore) {
            return new TrCampaignCursor(tx, cursor, boxStore);
        }
    }
}
