/*
 * Turns JSON schema text into a TableSchema tree by recursive descent over the parsed JSON nodes.
 * Objects dispatch on their type attribute to the record, map, array, fixed and enum handlers, and
 * arrays become unions. Strings are looked up as registered named types; otherwise they, like any
 * other node, are built as primitives. Named records, fixed and enum types are stored in a
 * registry under their qualified name. Each nested node receives the enclosing namespace used to
 * qualify short names.
 */
package JalbeTia;

import java.util.HashMap;

public final class SchemaParser
{
  private JsonReader reader;
  /**
   * Named types by qualified name. The registry is never cleared, so names persist across
   * getSchema calls, and a later definition with the same name replaces the earlier entry.
   */
  private HashMap<String, TableSchema> registry;

  public SchemaParser()
  {
    reader = new JsonReader();
    registry = new HashMap<String, TableSchema>();
  }

  /**
   * The top-level node gets a null enclosing namespace, so its short names stay unqualified unless
   * they declare a namespace.
   */
  public TableSchema getSchema(String json)
  {
    reader.parse(json);
    return (this.parseNode(reader.getRoot(), null));
  }

  /**
   * A dotted name is already full; otherwise a present namespace is prefixed. For example, name
   * "Rec" with namespace "a.b" gives "a.b.Rec".
   */
  private String qualifyName(String name, String namespace)
  {
    if (name.contains(".")) return name;
    if (!StringUtils.isNullOrEmpty(namespace)) return namespace + "." + name;
    return name;
  }

  /**
   * A dotted name carries its own namespace, the part before the last dot, and that wins over an
   * explicit namespace attribute. Otherwise the explicit namespace is used, else the enclosing
   * one. For example, "a.b.Rec" gives "a.b".
   */
  private String namespaceOf(String name, String namespace, String enclosing)
  {
    if (name.contains(".")) return name.substring(0, name.lastIndexOf("."));
    if (StringUtils.isNullOrEmpty(namespace)) return enclosing;
    return namespace;
  }

  private TableSchema parseNode(JsonNode node, String enclosing)
  {
    if (node.getType() == NodeType.Object)
    {
      ObjectNode object = (ObjectNode)node;
      String typename = object.get("type").getText();
      if ("record".equals(typename))
      {
        // The record is registered by parseRecord before its fields are parsed, so its own fields
        // and nodes parsed later can resolve its name.
        return parseRecord(object, enclosing);
      }
      if ("map".equals(typename)) return parseMap(object, enclosing);
      if ("array".equals(typename)) return parseArray(object, enclosing);
      // Fixed and enum types are registered only after they are fully parsed, unlike records.
      if ("fixed".equals(typename))
      {
        FixedSchema fixed = (FixedSchema)parseFixed(object, enclosing);
        registry.put(qualifyName(fixed.name, fixed.namespace), fixed);
        return fixed;
      }
      if ("enum".equals(typename))
      {
        EnumSchema enm = (EnumSchema)parseEnum(object, enclosing);
        registry.put(qualifyName(enm.name, enm.namespace), enm);
        return enm;
      }
      // Any other type name goes to TableSchema.create with NodeType.Null.
      return TableSchema.create(typename, NodeType.Null);
   }
   if (node.getType() == NodeType.Array)
   {
     ArrayNode array = (ArrayNode)node;
     // Each array element becomes one union member, kept in order.
     UnionSchema union = new UnionSchema();
     for (int i=0; i < array.size(); i++)
       union.members.add(parseNode(array.get(i), enclosing));
     return union;
   }
   if (node.getType() == NodeType.CString)
   {
     // a plain string may refer to a named type defined earlier
     String name = qualifyName(node.getText(), enclosing);
     if (registry.containsKey(name)) return registry.get(name);
   }
   // Reached for strings that are not registered and for any node that is neither an object nor an
   // array.
   return parsePrimitive(node);
  }

  /**
   * The size text goes through Integer.parseInt, so a non-numeric size throws
   * NumberFormatException. The dotted-name rule runs after the namespace attribute is read, so it
   * can override that attribute.
   */
  private TableSchema parseFixed(ObjectNode node, String enclosing)
  {
    JsonNode text;
    JsonNode name = node.get("name");
    JsonNode size = node.get("size");
    FixedSchema fixed = new FixedSchema(name.getText(), Integer.parseInt(size.getText()));
    JsonNode namespace = node.get("namespace");
    if (namespace != null) fixed.namespace = namespace.getText();
    fixed.namespace = namespaceOf(name.getText(), fixed.namespace, enclosing);
    JsonNode aliases = node.get("aliases");
    if (aliases != null)
    {
      ArrayNode array = (ArrayNode)aliases;
      for (int i=0; i < array.size(); i++)
      {
        text = array.get(i);
        fixed.aliases.add(text.getText());
      }
    }
    return fixed;
  }

  /**
   * Expects a symbols array, whose order is kept; doc, aliases and default are optional.
   */
  private TableSchema parseEnum(ObjectNode node, String enclosing)
  {
    JsonNode name = node.get("name");
    EnumSchema enm = new EnumSchema(name.getText());
    JsonNode namespace = node.get("namespace");
    if (namespace != null) enm.namespace = namespace.getText();
    enm.namespace = namespaceOf(name.getText(), enm.namespace, enclosing);
    JsonNode text, aliases = node.get("aliases");
    if (aliases != null)
    {
      ArrayNode array = (ArrayNode)aliases;
      for (int i=0; i < array.size(); i++)
      {
        text = array.get(i);
        enm.aliases.add(text.getText());
      }
    }
    text = node.get("doc");
    if (text != null) enm.doc = text.getText();
    ArrayNode array = (ArrayNode)node.get("symbols");
    for (int i=0; i < array.size(); i++)
    {
      text = array.get(i);
      enm.symbols.add(text.getText());
    }
    text = node.get("default");
    if (text != null) enm.defaultSymbol = text.getText();
    return enm;
  }

  /**
   * Map values are parsed in the same enclosing namespace as the map.
   */
  private TableSchema parseMap(ObjectNode node, String enclosing)
  {
    return new MapSchema(parseNode(node.get("values"), enclosing));
  }

 private TableSchema parseRecord(ObjectNode node, String enclosing)
 {
   JsonNode text;
   JsonNode name = node.get("name");
   RecordSchema record = new RecordSchema(name.getText());
   JsonNode ns = node.get("namespace");
   if (ns != null) record.namespace = ns.getText();
   record.namespace = namespaceOf(name.getText(), record.namespace, enclosing);
   registry.put(qualifyName(record.name, record.namespace), record);
   text = node.get("doc");
   if (text != null) record.doc = text.getText();
   JsonNode aliases = node.get("aliases");
   if (aliases != null)
   {
     ArrayNode array = (ArrayNode)aliases;
     for (int i=0; i < array.size(); i++)
     {
       text = array.get(i);
       record.aliases.add(text.getText());
     }
   }
   ArrayNode fields = (ArrayNode)node.get("fields");
   for (int i=0; i < fields.size(); i++)
     record.fields.add(parseField(fields.get(i), record.namespace));
   return record;
 }

 /**
  * Array items are parsed in the same enclosing namespace as the array.
  */
 private TableSchema parseArray(ObjectNode node, String enclosing)
 {
   return new ArraySchema(parseNode(node.get("items"), enclosing));
 }

 /**
  * Only object nodes carry a logical type. A bare type-name string, a missing logicalType or an
  * unrecognised value leaves the field unchanged.
  */
 private void applyLogicalType(FieldSchema field, JsonNode node)
 {
   if (node.getType() != NodeType.Object) return;
   ObjectNode object = (ObjectNode)node;
   JsonNode logicalType = object.get("logicalType");
   if (logicalType == null) return;

   if ("decimal".equals(logicalType.getText()))
   {
     field.logicalType = LogicalType.Decimal;
     // Decimal requires precision and scale attributes, each parsed from its text.
     field.precision = Integer.parseInt(object.get("precision").getText());
     field.scale = Integer.parseInt(object.get("scale").getText());
     return;
   }

   if ("uuid".equals(logicalType.getText()))
     { field.logicalType = LogicalType.Uuid; return; }

   if ("date".equals(logicalType.getText()))
     { field.logicalType = LogicalType.Date; return; }

   if ("timestamp-micros".equals(logicalType.getText()))
     { field.logicalType = LogicalType.TimestampMicros; return; }

   if ("timestamp-millis".equals(logicalType.getText()))
     { field.logicalType = LogicalType.TimestampMillis; return; }

   if ("local-timestamp-micros".equals(logicalType.getText()))
     { field.logicalType = LogicalType.LocalTimestampMicros; return; }

   if ("local-timestamp-millis".equals(logicalType.getText()))
     { field.logicalType = LogicalType.LocalTimestampMillis; return; }

   if ("time-micros".equals(logicalType.getText()))
     { field.logicalType = LogicalType.TimeMicros; return; }

   if ("time-millis".equals(logicalType.getText()))
     { field.logicalType = LogicalType.TimeMillis; return; }

   if ("duration".equals(logicalType.getText()))
     { field.logicalType = LogicalType.Duration; return; }
 }

 /**
  * The type is parsed first, then the logical type is read from whichever node actually carries
  * it.
  */
 private FieldSchema parseField(JsonNode node, String enclosing)
 {
   FieldSchema field;
   JsonNode text;
   ObjectNode object = (ObjectNode)node;
   JsonNode name = object.get("name");
   field = new FieldSchema(name.getText());
   JsonNode doc = object.get("doc");
   if (doc != null) field.doc = doc.getText();
   JsonNode type = object.get("type");
   field.type = parseNode(type, enclosing);
   // a nullable union ["null", T] takes the logical type of T
   if (type.getType() == NodeType.Array)
   {
     ArrayNode array = (ArrayNode)type;
     // For example, ["null", {"type":"long","logicalType":"timestamp-millis"}] gives
     // TimestampMillis, while a union with "null" second or with three members gives no logical
     // type.
     if ((array.size() == 2) && ("null".equals(array.get(0).getText())))
       applyLogicalType(field, array.get(1));
   }
   // a repeated field takes the logical type of its items
   else if (type.getType() == NodeType.Object && "array".equals(((ObjectNode)type).get("type").getText()))
     applyLogicalType(field, ((ObjectNode)type).get("items"));
   else applyLogicalType(field, type);
   JsonNode defval = object.get("default");
   if (defval != null) field.defaultValue = defval.getText();
   JsonNode order = object.get("order");
   if (order != null) field.order = order.getText();
   JsonNode aliases = object.get("aliases");
   if (aliases != null)
   {
     ArrayNode array = (ArrayNode)aliases;
     for (int i=0; i < array.size(); i++)
     {
       text = array.get(i);
       field.aliases.add(text.getText());
     }
   }
   return field;
 }

 /**
  * Passes the node's text and JSON node type unchanged to TableSchema.create.
  */
 private TableSchema parsePrimitive(JsonNode node)
 {
   return TableSchema.create(node.getText(), node.getType());
 }
}
