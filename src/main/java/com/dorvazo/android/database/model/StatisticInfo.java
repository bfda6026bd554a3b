/*
 * Describes the TrStatistic entity to ObjectBox: a shared instance, 52 Property fields, a cursor
 * factory and an id getter, with no relations and so no static block. After the objectId key come
 * an id string, a week string and a created date. Then come 48 int counters in four groups of
 * twelve, prefixed runningTotal, runningUnique, total and unique, each group covering the same
 * clicks, do-not-text, messages received and sent, phone calls and responses, with matching time
 * fields. Static fields initialize in text order, so instance exists before any Property takes it
 * as owner.
 */
package com.dorvazo.android.database.model;

import java.util.Date;

public final class StatisticInfo implements io.objectbox.EntityInfo<TrStatistic> {
    public static final Class<TrStatistic> entityClass = TrStatistic.class;
    /**
     * cursorFactory and idGetter are created before instance, and instance before the properties;
     * moving instance below them would give those properties a null owner.
     */
    public static final io.objectbox.internal.CursorFactory<TrStatistic> cursorFactory = new TrStatisticCursor.Factory();
    static final StatisticIdGetter idGetter = new StatisticIdGetter();
    public static final StatisticInfo instance = new StatisticInfo();
    /**
     * objectId is passed true and an explicit db name, and primaryKey points at it, so
     * getIdProperty returns it as the id property.
     */
    public static final io.objectbox.Property<TrStatistic> objectId = new io.objectbox.Property<>(instance, 0, 1, Long.TYPE, "objectId", true, "objectId");
    /**
     * The second argument is the ordinal and the third the model property id. Here every model id
     * is the ordinal plus one, except id, whose model id is 53 rather than 2; for example week has
     * ordinal 2 and model id 3, and uniqueResponseTime has ordinal 51 and model id 52.
     */
    public static final io.objectbox.Property<TrStatistic> id = new io.objectbox.Property<>(instance, 1, 53, String.class, "id");
    public static final io.objectbox.Property<TrStatistic> week = new io.objectbox.Property<>(instance, 2, 3, String.class, "week");
    /**
     * created is the only Date column; every property from runningTotalClickables onward is
     * declared with the primitive int type, Integer.TYPE.
     */
    public static final io.objectbox.Property<TrStatistic> created = new io.objectbox.Property<>(instance, 3, 4, Date.class, "created");
    /**
     * First of the runningTotal group, ordinals 4 to 15, listed in the same metric order as the
     * other three groups.
     */
    public static final io.objectbox.Property<TrStatistic> runningTotalClickables = new io.objectbox.Property<>(instance, 4, 5, Integer.TYPE, "runningTotalClickables");
    public static final io.objectbox.Property<TrStatistic> runningTotalClicks = new io.objectbox.Property<>(instance, 5, 6, Integer.TYPE, "runningTotalClicks");
    public static final io.objectbox.Property<TrStatistic> runningTotalClickTime = new io.objectbox.Property<>(instance, 6, 7, Integer.TYPE, "runningTotalClickTime");
    public static final io.objectbox.Property<TrStatistic> runningTotalDoNotText = new io.objectbox.Property<>(instance, 7, 8, Integer.TYPE, "runningTotalDoNotText");
    public static final io.objectbox.Property<TrStatistic> runningTotalDoNotTextTime = new io.objectbox.Property<>(instance, 8, 9, Integer.TYPE, "runningTotalDoNotTextTime");
    public static final io.objectbox.Property<TrStatistic> runningTotalMessageReceive = new io.objectbox.Property<>(instance, 9, 10, Integer.TYPE, "runningTotalMessageReceive");
    public static final io.objectbox.Property<TrStatistic> runningTotalMessageReceiveTime = new io.objectbox.Property<>(instance, 10, 11, Integer.TYPE, "runningTotalMessageReceiveTime");
    public static final io.objectbox.Property<TrStatistic> runningTotalMessageSend = new io.objectbox.Property<>(instance, 11, 12, Integer.TYPE, "runningTotalMessageSend");
    public static final io.objectbox.Property<TrStatistic> runningTotalPhoneCalls = new io.objectbox.Property<>(instance, 12, 13, Integer.TYPE, "runningTotalPhoneCalls");
    public static final io.objectbox.Property<TrStatistic> runningTotalPhoneCallTime = new io.objectbox.Property<>(instance, 13, 14, Integer.TYPE, "runningTotalPhoneCallTime");
    public static final io.objectbox.Property<TrStatistic> runningTotalResponse = new io.objectbox.Property<>(instance, 14, 15, Integer.TYPE, "runningTotalResponse");
    /**
     * In the runningTotal and total groups the twelfth field is named ResponseTimeV2, while the
     * two unique groups use ResponseTime, so a query must use the exact name for each group.
     */
    public static final io.objectbox.Property<TrStatistic> runningTotalResponseTimeV2 = new io.objectbox.Property<>(instance, 15, 16, Integer.TYPE, "runningTotalResponseTimeV2");
    /**
     * The runningUnique group takes ordinals 16 to 27.
     */
    public static final io.objectbox.Property<TrStatistic> runningUniqueClickables = new io.objectbox.Property<>(instance, 16, 17, Integer.TYPE, "runningUniqueClickables");
    public static final io.objectbox.Property<TrStatistic> runningUniqueClicks = new io.objectbox.Property<>(instance, 17, 18, Integer.TYPE, "runningUniqueClicks");
    public static final io.objectbox.Property<TrStatistic> runningUniqueClickTime = new io.objectbox.Property<>(instance, 18, 19, Integer.TYPE, "runningUniqueClickTime");
    public static final io.objectbox.Property<TrStatistic> runningUniqueDoNotText = new io.objectbox.Property<>(instance, 19, 20, Integer.TYPE, "runningUniqueDoNotText");
    public static final io.objectbox.Property<TrStatistic> runningUniqueDoNotTextTime = new io.objectbox.Property<>(instance, 20, 21, Integer.TYPE, "runningUniqueDoNotTextTime");
    public static final io.objectbox.Property<TrStatistic> runningUniqueMessageReceive = new io.objectbox.Property<>(instance, 21, 22, Integer.TYPE, "runningUniqueMessageReceive");
    public static final io.objectbox.Property<TrStatistic> runningUniqueMessageReceiveTime = new io.objectbox.Property<>(instance, 22, 23, Integer.TYPE, "runningUniqueMessageReceiveTime");
    public static final io.objectbox.Property<TrStatistic> runningUniqueMessageSend = new io.objectbox.Property<>(instance, 23, 24, Integer.TYPE, "runningUniqueMessageSend");
    public static final io.objectbox.Property<TrStatistic> runningUniquePhoneCalls = new io.objectbox.Property<>(instance, 24, 25, Integer.TYPE, "runningUniquePhoneCalls");
    public static final io.objectbox.Property<TrStatistic> runningUniquePhoneCallTime = new io.objectbox.Property<>(instance, 25, 26, Integer.TYPE, "runningUniquePhoneCallTime");
    public static final io.objectbox.Property<TrStatistic> runningUniqueResponse = new io.objectbox.Property<>(instance, 26, 27, Integer.TYPE, "runningUniqueResponse");
    public static final io.objectbox.Property<TrStatistic> runningUniqueResponseTime = new io.objectbox.Property<>(instance, 27, 28, Integer.TYPE, "runningUniqueResponseTime");
    /**
     * The total group takes ordinals 28 to 39.
     */
    public static final io.objectbox.Property<TrStatistic> totalClickables = new io.objectbox.Property<>(instance, 28, 29, Integer.TYPE, "totalClickables");
    public static final io.objectbox.Property<TrStatistic> totalClicks = new io.objectbox.Property<>(instance, 29, 30, Integer.TYPE, "totalClicks");
    public static final io.objectbox.Property<TrStatistic> totalClickTime = new io.objectbox.Property<>(instance, 30, 31, Integer.TYPE, "totalClickTime");
    public static final io.objectbox.Property<TrStatistic> totalDoNotText = new io.objectbox.Property<>(instance, 31, 32, Integer.TYPE, "totalDoNotText");
    public static final io.objectbox.Property<TrStatistic> totalDoNotTextTime = new io.objectbox.Property<>(instance, 32, 33, Integer.TYPE, "totalDoNotTextTime");
    public static final io.objectbox.Property<TrStatistic> totalMessageReceive = new io.objectbox.Property<>(instance, 33, 34, Integer.TYPE, "totalMessageReceive");
    public static final io.objectbox.Property<TrStatistic> totalMessageReceiveTime = new io.objectbox.Property<>(instance, 34, 35, Integer.TYPE, "totalMessageReceiveTime");
    public static final io.objectbox.Property<TrStatistic> totalMessageSend = new io.objectbox.Property<>(instance, 35, 36, Integer.TYPE, "totalMessageSend");
    public static final io.objectbox.Property<TrStatistic> totalPhoneCalls = new io.objectbox.Property<>(instance, 36, 37, Integer.TYPE, "totalPhoneCalls");
    public static final io.objectbox.Property<TrStatistic> totalPhoneCallTime = new io.objectbox.Property<>(instance, 37, 38, Integer.TYPE, "totalPhoneCallTime");
    public static final io.objectbox.Property<TrStatistic> totalResponse = new io.objectbox.Property<>(instance, 38, 39, Integer.TYPE, "totalResponse");
    public static final io.objectbox.Property<TrStatistic> totalResponseTimeV2 = new io.objectbox.Property<>(instance, 39, 40, Integer.TYPE, "totalResponseTimeV2");
    /**
     * The unique group takes ordinals 40 to 51, the last properties of the entity.
     */
    public static final io.objectbox.Property<TrStatistic> uniqueClickables = new io.objectbox.Property<>(instance, 40, 41, Integer.TYPE, "uniqueClickables");
    public static final io.objectbox.Property<TrStatistic> uniqueClicks = new io.objectbox.Property<>(instance, 41, 42, Integer.TYPE, "uniqueClicks");
    public static final io.objectbox.Property<TrStatistic> uniqueClickTime = new io.objectbox.Property<>(instance, 42, 43, Integer.TYPE, "uniqueClickTime");
    public static final io.objectbox.Property<TrStatistic> uniqueDoNotText = new io.objectbox.Property<>(instance, 43, 44, Integer.TYPE, "uniqueDoNotText");
    public static final io.objectbox.Property<TrStatistic> uniqueDoNotTextTime = new io.objectbox.Property<>(instance, 44, 45, Integer.TYPE, "uniqueDoNotTextTime");
    public static final io.objectbox.Property<TrStatistic> uniqueMessageReceive = new io.objectbox.Property<>(instance, 45, 46, Integer.TYPE, "uniqueMessageReceive");
    public static final io.objectbox.Property<TrStatistic> uniqueMessageReceiveTime = new io.objectbox.Property<>(instance, 46, 47, Integer.TYPE, "uniqueMessageReceiveTime");
    public static final io.objectbox.Property<TrStatistic> uniqueMessageSend = new io.objectbox.Property<>(instance, 47, 48, Integer.TYPE, "uniqueMessageSend");
    public static final io.objectbox.Property<TrStatistic> uniquePhoneCalls = new io.objectbox.Property<>(instance, 48, 49, Integer.TYPE, "uniquePhoneCalls");
    public static final io.objectbox.Property<TrStatistic> uniquePhoneCallTime = new io.objectbox.Property<>(instance, 49, 50, Integer.TYPE, "uniquePhoneCallTime");
    public static final io.objectbox.Property<TrStatistic> uniqueResponse = new io.objectbox.Property<>(instance, 50, 51, Integer.TYPE, "uniqueResponse");
    public static final io.objectbox.Property<TrStatistic> uniqueResponseTime = new io.objectbox.Property<>(instance, 51, 52, Integer.TYPE, "uniqueResponseTime");
    /**
     * Holds all 52 properties in ordinal order, 0 to 51, so each property's ordinal is its index
     * in the array; a new property would need both an ordinal and a slot here. getAllProperties
     * returns this same array.
     */
    public static final io.objectbox.Property<TrStatistic>[] allProperties = new io.objectbox.Property[]{objectId, id, week, created, runningTotalClickables, runningTotalClicks, runningTotalClickTime, runningTotalDoNotText, runningTotalDoNotTextTime, runningTotalMessageReceive, runningTotalMessageReceiveTime, runningTotalMessageSend, runningTotalPhoneCalls, runningTotalPhoneCallTime, runningTotalResponse, runningTotalResponseTimeV2, runningUniqueClickables, runningUniqueClicks, runningUniqueClickTime, runningUniqueDoNotText, runningUniqueDoNotTextTime, runningUniqueMessageReceive, runningUniqueMessageReceiveTime, runningUniqueMessageSend, runningUniquePhoneCalls, runningUniquePhoneCallTime, runningUniqueResponse, runningUniqueResponseTime, totalClickables, totalClicks, totalClickTime, totalDoNotText, totalDoNotTextTime, totalMessageReceive, totalMessageReceiveTime, totalMessageSend, totalPhoneCalls, totalPhoneCallTime, totalResponse, totalResponseTimeV2, uniqueClickables, uniqueClicks, uniqueClickTime, uniqueDoNotText, uniqueDoNotTextTime, uniqueMessageReceive, uniqueMessageReceiveTime, uniqueMessageSend, uniquePhoneCalls, uniquePhoneCallTime, uniqueResponse, uniqueResponseTime};
    public static final io.objectbox.Property<TrStatistic> primaryKey = objectId;

    @Override
    public String getEntityName() {
        return "TrStatistic";
    }

    @Override
    public int getEntityId() {
        // This is the entity's id in the model. getDbName below returns the same string as
        // getEntityName.
        return 3;
    }

    @Override
    public io.objectbox.Property<TrStatistic>[] getAllProperties() {
        return allProperties;
    }

    @Override
    public Class<TrStatistic> getEntityClass() {
        return entityClass;
    }

    @Override
    public String getDbName() {
        return "TrStatistic";
    }

    /**
     * Like the other getters, this returns the single static object created when the class loads,
     * so callers share one factory.
     */
    @Override
    public io.objectbox.internal.CursorFactory<TrStatistic> getCursorFactory() {
        return cursorFactory;
    }

    @Override
    public io.objectbox.internal.IdGetter<TrStatistic> getIdGetter() {
        return idGetter;
    }

    @Override
    public io.objectbox.Property<TrStatistic> getIdProperty() {
        return primaryKey;
    }

    /**
     * Gives ObjectBox an entity's id through getObjectId, the accessor for the primary-key
     * property objectId.
     */
    static final class StatisticIdGetter implements io.objectbox.internal.IdGetter<TrStatistic> {
        @Override
        public long getId(TrStatistic object) {
            return object.getObjectId();
        }
    }
}
