/*
 * Writes a TrTemplate to ObjectBox in two native collect calls and returns the stored object id.
 * The first call opens the object with flag 1 and carries four strings. The second carries the
 * remaining two strings and the time, and closes the object with flag 2 and the entity's current
 * object id.
 */
package com.dorvazo.android.database.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.Date;

/**
 * Writes entity properties to ObjectBox fields.
 */
public final class TrTemplateCursor extends Cursor<TrTemplate> {
    static final class Factory implements io.objectbox.internal.CursorFactory<TrTemplate> {
        @Override
        public Cursor<TrTemplate> createCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
            return new TrTemplateCursor(transaction, cursorHandle, boxStore);
        }
    }

    private static final TrTemplateInfo.TrTemplateIdGetter idGetter = TrTemplateInfo.idGetter;

    /**
     * These property ids come from the ...Property fields of TrTemplateInfo and are read once when
     * the class loads.
     */
    private static final int propId = TrTemplateInfo.idProperty.id;
    private static final int propCustomerId = TrTemplateInfo.customerIdProperty.id;
    private static final int propUserName = TrTemplateInfo.userNameProperty.id;
    private static final int propName = TrTemplateInfo.nameProperty.id;
    private static final int propText = TrTemplateInfo.textProperty.id;
    private static final int propTime = TrTemplateInfo.timeProperty.id;
    private static final int propIntegrationCode = TrTemplateInfo.integrationCodeProperty.id;

    public TrTemplateCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
        super(transaction, cursorHandle, TrTemplateInfo.instance, boxStore);
    }

    @Override
    public final long getId(TrTemplate entity) {
        // Returns the ObjectBox long object id, not the template's String id.
        return idGetter.getId(entity);
    }

    @Override
    public final long put(TrTemplate entity) {
        long insertId;
        String id = entity.getId();
        int idProp = id != null ? propId : 0;
        String customerId = entity.getCustomerId();
        int customerIdProp = customerId != null ? propCustomerId : 0;
        String userName = entity.getUserName();
        int userNameProp = userName != null ? propUserName : 0;
        String name = entity.getName();
        // collect400000 has four string slots; each null string gets property id 0 and is skipped.
        Cursor.collect400000(this.cursor, 0L, 1, idProp, id, customerIdProp, customerId, userNameProp, userName, name != null ? propName : 0, name);
        String text = entity.getText();
        int textProp = text != null ? propText : 0;
        String integrationCode = entity.getIntegrationCode();
        int integrationCodeProp = integrationCode != null ? propIntegrationCode : 0;
        Date time = entity.getTime();
        int timeProp = time != null ? propTime : 0;
        // Of the 313311 layout, this call uses only two string slots and one long slot. time goes
        // in as epoch milliseconds; a null time gives timeProp 0 and value 0L, so getTime() is
        // never called on null.
        insertId = Cursor.collect313311(this.cursor, entity.getObjectId(), 2, textProp, text, integrationCodeProp, integrationCode, 0, null, 0, null, timeProp, timeProp != 0 ? time.getTime() : 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // The returned id replaces the entity's object id, so a new template with object id 0
        // takes on the id ObjectBox assigned.
        entity.setObjectId(insertId);
        return insertId;
    }
}
