/*
 * Describes the TrTemplate entity to ObjectBox: its name, entity id, class, the eight Property
 * descriptors in ordinal order, the cursor factory and how to read an object's id. The static
 * fields are built once when the class loads, and every getter returns one of them, so all callers
 * share the same descriptor objects. The primary key is the long objectId property, and idGetter
 * reads that same value from an object.
 */
package com.dorvazo.android.database.model;

import java.util.Date;

public final class TrTemplateInfo implements io.objectbox.EntityInfo<TrTemplate> {

  public static final Class<TrTemplate> entityClass = TrTemplate.class;

  public static final io.objectbox.internal.CursorFactory<TrTemplate> cursorFactory =
      new TrTemplateCursor.Factory();

  static final TrTemplateIdGetter idGetter = new TrTemplateIdGetter();

  /**
   * instance must be created before the Property fields below, because static initializers run in
   * textual order and each Property receives instance; if it were placed after them, they would
   * get null.
   */
  public static final TrTemplateInfo instance = new TrTemplateInfo();

  /**
   * The first number is the property's position in allProperties and the second is its id in the
   * store, and the two need not match: idProperty is at position 1 but has id 8.
   */
  public static final io.objectbox.Property<TrTemplate> objectIdProperty =
      new io.objectbox.Property<>(instance, 0, 1, long.class,
          "objectId", true, "objectId");

  public static final io.objectbox.Property<TrTemplate> idProperty =
      new io.objectbox.Property<>(instance, 1, 8, String.class,
          "id");

  public static final io.objectbox.Property<TrTemplate> customerIdProperty =
      new io.objectbox.Property<>(instance, 2, 3, String.class,
          "customerId");

  public static final io.objectbox.Property<TrTemplate> userNameProperty =
      new io.objectbox.Property<>(instance, 3, 4, String.class,
          "userName");

  public static final io.objectbox.Property<TrTemplate> nameProperty =
      new io.objectbox.Property<>(instance, 4, 5, String.class,
          "name");

  public static final io.objectbox.Property<TrTemplate> textProperty =
      new io.objectbox.Property<>(instance, 5, 6, String.class,
          "text");

  public static final io.objectbox.Property<TrTemplate> timeProperty =
      new io.objectbox.Property<>(instance, 6, 7, Date.class,
          "time");

  public static final io.objectbox.Property<TrTemplate> integrationCodeProperty =
      new io.objectbox.Property<>(instance, 7, 9, String.class,
          "integrationCode");

  /**
   * The array order matches each Property's first constructor number, 0 through 7.
   */
  @SuppressWarnings("unchecked")
  public static final io.objectbox.Property<TrTemplate>[] allProperties = new io.objectbox.Property[]{
      objectIdProperty,
      idProperty,
      customerIdProperty,
      userNameProperty,
      nameProperty,
      textProperty,
      timeProperty,
      integrationCodeProperty
  };

  public static final io.objectbox.Property<TrTemplate> primaryKeyProperty = objectIdProperty;

  @Override
  public String getEntityName() {
    return "TrTemplate";
  }

  @Override
  public int getEntityId() {
    return 1;
  }

  @Override
  public Class<TrTemplate> getEntityClass() {
    return entityClass;
  }

  @Override
  public String getDbName() {
    return "TrTemplate";
  }

  @Override
  public io.objectbox.Property<TrTemplate>[] getAllProperties() {
    return allProperties;
  }

  @Override
  public io.objectbox.internal.CursorFactory<TrTemplate> getCursorFactory() {
    return cursorFactory;
  }

  @Override
  public io.objectbox.internal.IdGetter<TrTemplate> getIdGetter() {
    return idGetter;
  }

  @Override
  public io.objectbox.Property<TrTemplate> getIdProperty() {
    return primaryKeyProperty;
  }

  static final class TrTemplateIdGetter implements io.objectbox.internal.IdGetter<TrTemplate> {
    @Override
    public long getId(TrTemplate object) {
      return object.getObjectId();
    }
  }
}
