/*
 * Serializes a TrStatistic into an ObjectBox object through a chain of native collect calls on
 * this cursor's handle. ObjectBox uses the Factory to build one cursor per transaction. The static
 * property ids read from StatisticInfo name each column. put streams every value in turn, passing
 * flag 1 on the first call and flag 2 with the entity's object id on the last. Only that last call
 * returns the stored id, which put writes back onto the entity before returning it.
 */
package com.dorvazo.android.database.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.Date;

/**
 * Writes entity properties to ObjectBox fields.
 */
public final class TrStatisticCursor extends Cursor<TrStatistic> {
    /**
     * ObjectBox calls createCursor to get a cursor bound to a given transaction and native handle;
     * it only forwards its arguments to the constructor.
     */
    static final class Factory implements io.objectbox.internal.CursorFactory<TrStatistic> {
        @Override
        public Cursor<TrStatistic> createCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
            return new TrStatisticCursor(transaction, cursorHandle, boxStore);
        }
    }

    /**
     * Reads the long object id of a TrStatistic for getId; it is copied once from StatisticInfo
     * when the class loads.
     */
    private static final StatisticInfo.StatisticIdGetter idGetter = StatisticInfo.idGetter;

    /**
     * Each property constant is read once from StatisticInfo when the class loads. In put, each is
     * paired with the getter of the same name, so a new property needs both a constant here and a
     * pair in put.
     */
    private static final int propId = StatisticInfo.id.id;
    private static final int propWeek = StatisticInfo.week.id;
    private static final int propCreated = StatisticInfo.created.id;
    private static final int propRunningTotalClickables = StatisticInfo.runningTotalClickables.id;
    private static final int propRunningTotalClicks = StatisticInfo.runningTotalClicks.id;
    private static final int propRunningTotalClickTime = StatisticInfo.runningTotalClickTime.id;
    private static final int propRunningTotalDoNotText = StatisticInfo.runningTotalDoNotText.id;
    private static final int propRunningTotalDoNotTextTime = StatisticInfo.runningTotalDoNotTextTime.id;
    private static final int propRunningTotalMessageReceive = StatisticInfo.runningTotalMessageReceive.id;
    private static final int propRunningTotalMessageReceiveTime = StatisticInfo.runningTotalMessageReceiveTime.id;
    private static final int propRunningTotalMessageSend = StatisticInfo.runningTotalMessageSend.id;
    private static final int propRunningTotalPhoneCalls = StatisticInfo.runningTotalPhoneCalls.id;
    private static final int propRunningTotalPhoneCallTime = StatisticInfo.runningTotalPhoneCallTime.id;
    private static final int propRunningTotalResponse = StatisticInfo.runningTotalResponse.id;
    private static final int propRunningTotalResponseTimeV2 = StatisticInfo.runningTotalResponseTimeV2.id;
    private static final int propRunningUniqueClickables = StatisticInfo.runningUniqueClickables.id;
    private static final int propRunningUniqueClicks = StatisticInfo.runningUniqueClicks.id;
    private static final int propRunningUniqueClickTime = StatisticInfo.runningUniqueClickTime.id;
    private static final int propRunningUniqueDoNotText = StatisticInfo.runningUniqueDoNotText.id;
    private static final int propRunningUniqueDoNotTextTime = StatisticInfo.runningUniqueDoNotTextTime.id;
    private static final int propRunningUniqueMessageReceive = StatisticInfo.runningUniqueMessageReceive.id;
    private static final int propRunningUniqueMessageReceiveTime = StatisticInfo.runningUniqueMessageReceiveTime.id;
    private static final int propRunningUniqueMessageSend = StatisticInfo.runningUniqueMessageSend.id;
    private static final int propRunningUniquePhoneCalls = StatisticInfo.runningUniquePhoneCalls.id;
    private static final int propRunningUniquePhoneCallTime = StatisticInfo.runningUniquePhoneCallTime.id;
    private static final int propRunningUniqueResponse = StatisticInfo.runningUniqueResponse.id;
    private static final int propRunningUniqueResponseTime = StatisticInfo.runningUniqueResponseTime.id;
    private static final int propTotalClickables = StatisticInfo.totalClickables.id;
    private static final int propTotalClicks = StatisticInfo.totalClicks.id;
    private static final int propTotalClickTime = StatisticInfo.totalClickTime.id;
    private static final int propTotalDoNotText = StatisticInfo.totalDoNotText.id;
    private static final int propTotalDoNotTextTime = StatisticInfo.totalDoNotTextTime.id;
    private static final int propTotalMessageReceive = StatisticInfo.totalMessageReceive.id;
    private static final int propTotalMessageReceiveTime = StatisticInfo.totalMessageReceiveTime.id;
    private static final int propTotalMessageSend = StatisticInfo.totalMessageSend.id;
    private static final int propTotalPhoneCalls = StatisticInfo.totalPhoneCalls.id;
    private static final int propTotalPhoneCallTime = StatisticInfo.totalPhoneCallTime.id;
    private static final int propTotalResponse = StatisticInfo.totalResponse.id;
    private static final int propTotalResponseTimeV2 = StatisticInfo.totalResponseTimeV2.id;
    private static final int propUniqueClickables = StatisticInfo.uniqueClickables.id;
    private static final int propUniqueClicks = StatisticInfo.uniqueClicks.id;
    private static final int propUniqueClickTime = StatisticInfo.uniqueClickTime.id;
    private static final int propUniqueDoNotText = StatisticInfo.uniqueDoNotText.id;
    private static final int propUniqueDoNotTextTime = StatisticInfo.uniqueDoNotTextTime.id;
    private static final int propUniqueMessageReceive = StatisticInfo.uniqueMessageReceive.id;
    private static final int propUniqueMessageReceiveTime = StatisticInfo.uniqueMessageReceiveTime.id;
    private static final int propUniqueMessageSend = StatisticInfo.uniqueMessageSend.id;
    private static final int propUniquePhoneCalls = StatisticInfo.uniquePhoneCalls.id;
    private static final int propUniquePhoneCallTime = StatisticInfo.uniquePhoneCallTime.id;
    private static final int propUniqueResponse = StatisticInfo.uniqueResponse.id;
    private static final int propUniqueResponseTime = StatisticInfo.uniqueResponseTime.id;

    /**
     * Binds the cursor to StatisticInfo.instance, the entity metadata that the property id
     * constants above also come from.
     */
    public TrStatisticCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
        super(transaction, cursorHandle, StatisticInfo.instance, boxStore);
    }

    /**
     * Returns the ObjectBox long object id through the shared id getter, not the entity's String
     * getId().
     */
    @Override
    public final long getId(TrStatistic entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(TrStatistic entity) {
        // insertId gets a value only from the final collect call; the values returned by the
        // earlier calls are dropped.
        long insertId;
        String id = entity.getId();
        // A property id of 0 tells the collect call to skip that slot, so a null id or week is
        // left out rather than written as null.
        int idProp = id != null ? propId : 0;
        String week = entity.getWeek();
        int weekProp = week != null ? propWeek : 0;
        Date created = entity.getCreated();
        // created is stored as epoch milliseconds in a long slot; the check on createdProp keeps a
        // null date from reaching getTime(), so a null created passes property id 0 and value 0L.
        int createdProp = created != null ? propCreated : 0;
        // collect313311 takes, in order, three string slots, one byte-array slot, three long
        // slots, three int slots, one float slot and one double slot. This first call uses key 0L
        // and flag 1. It fills the id and week strings, puts created and the first two running
        // totals in the long slots and the next three running totals in the int slots. The third
        // string, the byte array, the float and the double are paired with 0 and left unused.
        Cursor.collect313311(this.cursor, 0L, 1, idProp, id, weekProp, week, 0, null, 0, null, createdProp, createdProp != 0 ? created.getTime() : 0L, propRunningTotalClickables, entity.getRunningTotalClickables(), propRunningTotalClicks, entity.getRunningTotalClicks(), propRunningTotalClickTime, entity.getRunningTotalClickTime(), propRunningTotalDoNotText, entity.getRunningTotalDoNotText(), propRunningTotalDoNotTextTime, entity.getRunningTotalDoNotTextTime(), 0, 0.0F, 0, 0.0);
        // Each middle call passes key 0L and flag 0 and carries six more numeric properties, three
        // in the long slots and three in the int slots, with every string, byte-array, float and
        // double slot unused.
        Cursor.collect313311(this.cursor, 0L, 0, 0, null, 0, null, 0, null, 0, null, propRunningTotalMessageReceive, entity.getRunningTotalMessageReceive(), propRunningTotalMessageReceiveTime, entity.getRunningTotalMessageReceiveTime(), propRunningTotalMessageSend, entity.getRunningTotalMessageSend(), propRunningTotalPhoneCalls, entity.getRunningTotalPhoneCalls(), propRunningTotalPhoneCallTime, entity.getRunningTotalPhoneCallTime(), propRunningTotalResponse, entity.getRunningTotalResponse(), 0, 0.0F, 0, 0.0);
        Cursor.collect313311(this.cursor, 0L, 0, 0, null, 0, null, 0, null, 0, null, propRunningTotalResponseTimeV2, entity.getRunningTotalResponseTimeV2(), propRunningUniqueClickables, entity.getRunningUniqueClickables(), propRunningUniqueClicks, entity.getRunningUniqueClicks(), propRunningUniqueClickTime, entity.getRunningUniqueClickTime(), propRunningUniqueDoNotText, entity.getRunningUniqueDoNotText(), propRunningUniqueDoNotTextTime, entity.getRunningUniqueDoNotTextTime(), 0, 0.0F, 0, 0.0);
        Cursor.collect313311(this.cursor, 0L, 0, 0, null, 0, null, 0, null, 0, null, propRunningUniqueMessageReceive, entity.getRunningUniqueMessageReceive(), propRunningUniqueMessageReceiveTime, entity.getRunningUniqueMessageReceiveTime(), propRunningUniqueMessageSend, entity.getRunningUniqueMessageSend(), propRunningUniquePhoneCalls, entity.getRunningUniquePhoneCalls(), propRunningUniquePhoneCallTime, entity.getRunningUniquePhoneCallTime(), propRunningUniqueResponse, entity.getRunningUniqueResponse(), 0, 0.0F, 0, 0.0);
        Cursor.collect313311(this.cursor, 0L, 0, 0, null, 0, null, 0, null, 0, null, propRunningUniqueResponseTime, entity.getRunningUniqueResponseTime(), propTotalClickables, entity.getTotalClickables(), propTotalClicks, entity.getTotalClicks(), propTotalClickTime, entity.getTotalClickTime(), propTotalDoNotText, entity.getTotalDoNotText(), propTotalDoNotTextTime, entity.getTotalDoNotTextTime(), 0, 0.0F, 0, 0.0);
        Cursor.collect313311(this.cursor, 0L, 0, 0, null, 0, null, 0, null, 0, null, propTotalMessageReceive, entity.getTotalMessageReceive(), propTotalMessageReceiveTime, entity.getTotalMessageReceiveTime(), propTotalMessageSend, entity.getTotalMessageSend(), propTotalPhoneCalls, entity.getTotalPhoneCalls(), propTotalPhoneCallTime, entity.getTotalPhoneCallTime(), propTotalResponse, entity.getTotalResponse(), 0, 0.0F, 0, 0.0);
        Cursor.collect313311(this.cursor, 0L, 0, 0, null, 0, null, 0, null, 0, null, propTotalResponseTimeV2, entity.getTotalResponseTimeV2(), propUniqueClickables, entity.getUniqueClickables(), propUniqueClicks, entity.getUniqueClicks(), propUniqueClickTime, entity.getUniqueClickTime(), propUniqueDoNotText, entity.getUniqueDoNotText(), propUniqueDoNotTextTime, entity.getUniqueDoNotTextTime(), 0, 0.0F, 0, 0.0);
        // collect004000 has four long slots only; this call fills all four with unique message and
        // phone call counts, still with key 0L and flag 0.
        Cursor.collect004000(this.cursor, 0L, 0, propUniqueMessageReceive, entity.getUniqueMessageReceive(), propUniqueMessageReceiveTime, entity.getUniqueMessageReceiveTime(), propUniqueMessageSend, entity.getUniqueMessageSend(), propUniquePhoneCalls, entity.getUniquePhoneCalls());
        // The closing call passes the entity's current object id as key and flag 2, which
        // completes the object; it uses only three of its four long slots. ObjectBox treats an
        // object id of 0 as a new object and returns the id it assigns.
        insertId = Cursor.collect004000(this.cursor, entity.getObjectId(), 2, propUniquePhoneCallTime, entity.getUniquePhoneCallTime(), propUniqueResponse, entity.getUniqueResponse(), propUniqueResponseTime, entity.getUniqueResponseTime(), 0, 0L);
        // Writing the returned id back makes a later put of the same instance update this object
        // instead of inserting another.
        entity.setObjectId(insertId);
        return insertId;
    }
}
