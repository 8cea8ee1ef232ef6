/*
 * Encodes and decodes a protocol buffer request message, and the records nested in it, with the
 * Wire library. ReqData carries repeated CellInfo, WifiInfo and BTInfo records, scalar fields and
 * an optional SpareInfo, which itself nests one SdkLocationInfo and repeated GpsLocationInfo
 * records. Every type follows one pattern: a mutable Builder collects values, build() hands them
 * to a constructor that fixes them in final fields, and a private adapter exposed as ADAPTER turns
 * instances into tagged bytes and back. Decoding runs top-down, with each adapter reading tags
 * into a fresh Builder and calling the nested type's ADAPTER for message-typed tags. Encoding
 * mirrors this, writing fields in ascending tag order and then any unknown fields kept from
 * decoding, and null marks an absent field throughout.
 */
package com.xiaomi.location.nlp.online;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import okio.ByteString;

import java.io.IOException;
import java.util.List;

/**
 * Immutable top-level message whose fields are all final and set once in the constructor. Tags 1,
 * 2 and 12 are repeated message fields, tag 7 is a single nested message, and the rest are scalars
 * that stay null when absent.
 */
public final class ReqData extends Message<ReqData, ReqData.Builder> {
  /**
   * Static and created when the class loads, so it already exists when any constructor passes it
   * to the Message base.
   */
  public static final ProtoAdapter<ReqData> ADAPTER = new ProtoAdapter_ReqData();

  private static final long serialVersionUID = 0L;

  /**
   * Proto default for tag 3. Like every DEFAULT_ constant in this class, nothing here reads it: an
   * absent field stays null rather than becoming 0, so code that wants the default must apply it
   * itself.
   */
  public static final Long DEFAULT_WIFIINTERNAL = 0L;

  public static final Long DEFAULT_CELLINTERNAL = 0L;

  public static final String DEFAULT_CONSUMERAPP = "";

  /**
   * Default for tag 6. A decoded message without tag 6 has regeo == null, not false, so callers
   * must handle null separately or fall back to this constant.
   */
  public static final Boolean DEFAULT_REGEO = false;

  public static final Boolean DEFAULT_INDOOR = false;

  public static final String DEFAULT_COORD = "";

  public static final Long DEFAULT_BTLISTINTERNAL = 0L;

  public static final Long DEFAULT_BTSELFINTERNAL = 0L;

  /**
   * Tag 1, repeated. It is held non-null: equals, hashCode, toString and encode all call methods
   * on it with no null check. An empty list writes no bytes at all.
   */
  public final List<CellInfo> cellList;

  /**
   * Tag 2, repeated WifiInfo entries in the order they were added or decoded. List.equals makes
   * that order part of equality.
   */
  public final List<WifiInfo> wifiList;

  /**
   * Tag 3, written as an int64 varint; null means absent and is skipped by both encode and
   * encodedSize.
   */
  public final Long wifiInternal;

  /**
   * Tag 4, with the same int64 handling as wifiInternal.
   */
  public final Long cellInternal;

  /**
   * Tag 5, UTF-8 string. An empty string is still written, because only null is skipped.
   */
  public final String consumerApp;

  /**
   * Tag 6, bool.
   */
  public final Boolean regeo;

  /**
   * Tag 7, one nested SpareInfo written as a length-delimited sub-message through
   * SpareInfo.ADAPTER; redact descends into it.
   */
  public final SpareInfo spare;

  /**
   * Tag 8, bool. Null, false and true are three distinct states in equals.
   */
  public final Boolean indoor;

  /**
   * Tag 9, string.
   */
  public final String coord;

  /**
   * Tag 10, int64.
   */
  public final Long btListInternal;

  /**
   * Tag 11, int64.
   */
  public final Long btSelfInternal;

  /**
   * Tag 12, repeated BTInfo. It is written last among the known fields, just before the unknown
   * fields.
   */
  public final List<BTInfo> btList;

  /**
   * Builds a message with no unknown fields by delegating with ByteString.EMPTY. Use it when
   * creating a request by hand rather than from decoded bytes.
   */
  public ReqData(List<CellInfo> cellList, List<WifiInfo> wifiList, Long wifiInternal,
      Long cellInternal, String consumerApp, Boolean regeo, SpareInfo spare, Boolean indoor,
      String coord, Long btListInternal, Long btSelfInternal, List<BTInfo> btList) {
    this(cellList, wifiList, wifiInternal, cellInternal, consumerApp, regeo, spare, indoor, coord, btListInternal, btSelfInternal, btList, ByteString.EMPTY);
  }

  /**
   * Full constructor used by Builder.build(). unknownFields holds the raw bytes of tags this class
   * does not know, so a decode followed by an encode keeps them.
   */
  public ReqData(List<CellInfo> cellList, List<WifiInfo> wifiList, Long wifiInternal,
      Long cellInternal, String consumerApp, Boolean regeo, SpareInfo spare, Boolean indoor,
      String coord, Long btListInternal, Long btSelfInternal, List<BTInfo> btList,
      ByteString unknownFields) {
    // The Message base stores the adapter and the unknown fields. unknownFields() later returns
    // that value to equals, hashCode, encode and encodedSize.
    super(ADAPTER, unknownFields);
    // Each list passes through Internal.immutableCopyOf with its field name, so the message does
    // not hold the builder's mutable list and later builder edits do not reach it.
    this.cellList = Internal.immutableCopyOf("cellList", cellList);
    this.wifiList = Internal.immutableCopyOf("wifiList", wifiList);
    this.wifiInternal = wifiInternal;
    this.cellInternal = cellInternal;
    this.consumerApp = consumerApp;
    this.regeo = regeo;
    this.spare = spare;
    this.indoor = indoor;
    this.coord = coord;
    this.btListInternal = btListInternal;
    this.btSelfInternal = btSelfInternal;
    // btList gets the same treatment as the other two repeated fields. A new repeated field needs
    // it too, or the message would share the builder's list.
    this.btList = Internal.immutableCopyOf("btList", btList);
  }

  /**
   * Value equality over the unknown fields plus all twelve fields. Internal.equals treats two
   * nulls as equal and null versus a value as unequal. The three lists compare element by element
   * in order, so the same cells in a different order make two requests unequal.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ReqData)) return false;
    ReqData o = (ReqData) other;
    // Unknown fields are compared first. Two messages with the same known fields but different
    // extra tags in their source bytes are therefore not equal.
    return unknownFields().equals(o.unknownFields())
        && cellList.equals(o.cellList)
        && wifiList.equals(o.wifiList)
        && Internal.equals(wifiInternal, o.wifiInternal)
        && Internal.equals(cellInternal, o.cellInternal)
        && Internal.equals(consumerApp, o.consumerApp)
        && Internal.equals(regeo, o.regeo)
        && Internal.equals(spare, o.spare)
        && Internal.equals(indoor, o.indoor)
        && Internal.equals(coord, o.coord)
        && Internal.equals(btListInternal, o.btListInternal)
        && Internal.equals(btSelfInternal, o.btSelfInternal)
        && btList.equals(o.btList);
  }

  @Override
  public int hashCode() {
    // The cached value lives in the hashCode field inherited from Message. All fields are final,
    // so once the hash is computed it never goes stale.
    int result = hashCode;
    // Zero doubles as "not yet computed", so a message whose hash happens to be 0 is recomputed on
    // every call; the result is the same each time.
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 and adds the next field's hash. Starting from the
      // unknown-fields hash u, cellList with hash c gives u*37 + c, then wifiList with hash w
      // gives (u*37 + c)*37 + w. Int overflow simply wraps around.
      result = result * 37 + cellList.hashCode();
      result = result * 37 + wifiList.hashCode();
      // A null field adds 0. That collides with a set field whose own hash is 0, such as
      // wifiInternal = 0L, since a Long of 0 hashes to 0; equals still tells the two apart.
      result = result * 37 + (wifiInternal != null ? wifiInternal.hashCode() : 0);
      result = result * 37 + (cellInternal != null ? cellInternal.hashCode() : 0);
      result = result * 37 + (consumerApp != null ? consumerApp.hashCode() : 0);
      result = result * 37 + (regeo != null ? regeo.hashCode() : 0);
      result = result * 37 + (spare != null ? spare.hashCode() : 0);
      result = result * 37 + (indoor != null ? indoor.hashCode() : 0);
      result = result * 37 + (coord != null ? coord.hashCode() : 0);
      result = result * 37 + (btListInternal != null ? btListInternal.hashCode() : 0);
      result = result * 37 + (btSelfInternal != null ? btSelfInternal.hashCode() : 0);
      result = result * 37 + btList.hashCode();
      hashCode = result;
    }
    return result;
  }

  /**
   * Returns a mutable copy for editing. Building it without changes yields a message equal to this
   * one, unknown fields included.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // Internal.copyOf gives the builder a list it can add to, while the message keeps its own
    // unmodifiable list.
    builder.cellList = Internal.copyOf("cellList", cellList);
    builder.wifiList = Internal.copyOf("wifiList", wifiList);
    builder.wifiInternal = wifiInternal;
    builder.cellInternal = cellInternal;
    builder.consumerApp = consumerApp;
    builder.regeo = regeo;
    builder.spare = spare;
    builder.indoor = indoor;
    builder.coord = coord;
    builder.btListInternal = btListInternal;
    builder.btSelfInternal = btSelfInternal;
    builder.btList = Internal.copyOf("btList", btList);
    // Without this the rebuilt message would lose the tags this class does not know, and encode
    // would no longer write them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Debug text that lists only present fields. Null scalars and empty lists are left out entirely.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (!cellList.isEmpty()) builder.append(", cellList=").append(cellList);
    if (!wifiList.isEmpty()) builder.append(", wifiList=").append(wifiList);
    if (wifiInternal != null) builder.append(", wifiInternal=").append(wifiInternal);
    if (cellInternal != null) builder.append(", cellInternal=").append(cellInternal);
    if (consumerApp != null) builder.append(", consumerApp=").append(consumerApp);
    if (regeo != null) builder.append(", regeo=").append(regeo);
    if (spare != null) builder.append(", spare=").append(spare);
    if (indoor != null) builder.append(", indoor=").append(indoor);
    if (coord != null) builder.append(", coord=").append(coord);
    if (btListInternal != null) builder.append(", btListInternal=").append(btListInternal);
    if (btSelfInternal != null) builder.append(", btSelfInternal=").append(btSelfInternal);
    if (!btList.isEmpty()) builder.append(", btList=").append(btList);
    // Every piece starts with ", ", so replacing the first two characters swaps the leading
    // separator for the type name. With only regeo=true set, ", regeo=true" becomes
    // "ReqData{regeo=true}". With nothing set the buffer is empty, replace clamps its end to the
    // length, and the result is "ReqData{}".
    return builder.replace(0, 2, "ReqData{").append('}').toString();
  }

  /**
   * Converts ReqData to and from protobuf wire bytes. Its decode, encode and encodedSize methods
   * must agree on tag numbers and on treating null as absent.
   */
  private static final class ProtoAdapter_ReqData extends ProtoAdapter<ReqData> {
    ProtoAdapter_ReqData() {
      // LENGTH_DELIMITED is the wire type for a message written as a field of another message. The
      // class argument binds this adapter to ReqData.
      super(FieldEncoding.LENGTH_DELIMITED, ReqData.class);
    }

    @Override
    public ReqData decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage returns a token that must be handed back to endMessage. The token marks where
      // this message's bytes end, so nested decodes stop at the right place.
      long token = reader.beginMessage();
      // nextTag returns -1 once this message's bytes are used up.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each tag-1 record decodes one CellInfo through its own adapter and appends it, so the
          // list keeps wire order. If no tag-1 records arrive, the list stays empty.
          case 1: builder.cellList.add(CellInfo.ADAPTER.decode(reader)); break;
          case 2: builder.wifiList.add(WifiInfo.ADAPTER.decode(reader)); break;
          // Scalars go through the setter, so if tag 3 appears twice the later value overwrites
          // the earlier one.
          case 3: builder.wifiInternal(ProtoAdapter.INT64.decode(reader)); break;
          case 4: builder.cellInternal(ProtoAdapter.INT64.decode(reader)); break;
          case 5: builder.consumerApp(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.regeo(ProtoAdapter.BOOL.decode(reader)); break;
          // A second tag-7 record replaces the whole SpareInfo with the later one; the setter does
          // not combine the two.
          case 7: builder.spare(SpareInfo.ADAPTER.decode(reader)); break;
          case 8: builder.indoor(ProtoAdapter.BOOL.decode(reader)); break;
          case 9: builder.coord(ProtoAdapter.STRING.decode(reader)); break;
          case 10: builder.btListInternal(ProtoAdapter.INT64.decode(reader)); break;
          case 11: builder.btSelfInternal(ProtoAdapter.INT64.decode(reader)); break;
          case 12: builder.btList.add(BTInfo.ADAPTER.decode(reader)); break;
          // Tags outside 1–12 are not dropped. Their raw value is stored in the builder and
          // written back out by encode.
          default: {
            // The wire type tells which raw adapter can read the value. An unknown tag of any type
            // is therefore consumed whole, and the reader stays positioned at the next tag.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Closes the message with the token from beginMessage before returning, so the reader's
      // nesting state is right for the caller.
      reader.endMessage(token);
      // build() turns the collected unknown fields into the message's ByteString.
      return builder.build();
    }

    @Override
    public void encode(ProtoWriter writer, ReqData value) throws IOException {
      // asRepeated writes one tag-1 record per element and nothing for an empty list. An empty
      // list and an absent field therefore produce the same bytes.
      CellInfo.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.cellList);
      WifiInfo.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.wifiList);
      // Only null is skipped. A value equal to DEFAULT_WIFIINTERNAL (0L) is still written, as two
      // bytes: one key byte plus the varint 0.
      if (value.wifiInternal != null) {
        ProtoAdapter.INT64.encodeWithTag(writer, 3, value.wifiInternal);
      }
      if (value.cellInternal != null) {
        ProtoAdapter.INT64.encodeWithTag(writer, 4, value.cellInternal);
      }
      if (value.consumerApp != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.consumerApp);
      }
      if (value.regeo != null) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.regeo);
      }
      if (value.spare != null) {
        // Writes the nested message as a key, a length prefix taken from SpareInfo's encodedSize,
        // and then its bytes.
        SpareInfo.ADAPTER.encodeWithTag(writer, 7, value.spare);
      }
      if (value.indoor != null) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.indoor);
      }
      if (value.coord != null) {
        ProtoAdapter.STRING.encodeWithTag(writer, 9, value.coord);
      }
      if (value.btListInternal != null) {
        ProtoAdapter.INT64.encodeWithTag(writer, 10, value.btListInternal);
      }
      if (value.btSelfInternal != null) {
        ProtoAdapter.INT64.encodeWithTag(writer, 11, value.btSelfInternal);
      }
      BTInfo.ADAPTER.asRepeated().encodeWithTag(writer, 12, value.btList);
      // Unknown fields go last as one raw block. After a round trip they sit behind all known
      // fields, even if they were interleaved in the input.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public int encodedSize(ReqData value) {
      return CellInfo.ADAPTER.asRepeated().encodedSizeWithTag(1, value.cellList)
          + WifiInfo.ADAPTER.asRepeated().encodedSizeWithTag(2, value.wifiList)
          + (value.wifiInternal != null ? ProtoAdapter.INT64.encodedSizeWithTag(3, value.wifiInternal) : 0)
          + (value.cellInternal != null ? ProtoAdapter.INT64.encodedSizeWithTag(4, value.cellInternal) : 0)
          + (value.consumerApp != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.consumerApp) : 0)
          + (value.regeo != null ? ProtoAdapter.BOOL.encodedSizeWithTag(6, value.regeo) : 0)
          + (value.spare != null ? SpareInfo.ADAPTER.encodedSizeWithTag(7, value.spare) : 0)
          + (value.indoor != null ? ProtoAdapter.BOOL.encodedSizeWithTag(8, value.indoor) : 0)
          + (value.coord != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.coord) : 0)
          + (value.btListInternal != null ? ProtoAdapter.INT64.encodedSizeWithTag(10, value.btListInternal) : 0)
          + (value.btSelfInternal != null ? ProtoAdapter.INT64.encodedSizeWithTag(11, value.btSelfInternal) : 0)
          + BTInfo.ADAPTER.asRepeated().encodedSizeWithTag(12, value.btList)
          + value.unknownFields().size();
    }

    @Override
    public ReqData redact(ReqData value) {
      Builder builder = value.newBuilder();
      // Replaces each element, in place in the builder's list, with its own adapter's redacted
      // copy.
      Internal.redactElements(builder.cellList, CellInfo.ADAPTER);
      Internal.redactElements(builder.wifiList, WifiInfo.ADAPTER);
      // Guarded because spare is optional, so redact is never called on null.
      if (builder.spare != null) builder.spare = SpareInfo.ADAPTER.redact(builder.spare);
      Internal.redactElements(builder.btList, BTInfo.ADAPTER);
      // Unknown fields are always dropped by redaction. Through the calls above, this happens at
      // every nested level too.
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  /**
   * Mutable collector of ReqData values whose setters return this for chaining. Public fields may
   * also be assigned directly, which skips the element checks in the list setters.
   */
  public static final class Builder extends Message.Builder<ReqData, Builder> {
    public List<CellInfo> cellList;

    public List<WifiInfo> wifiList;

    public Long wifiInternal;

    public Long cellInternal;

    public String consumerApp;

    public Boolean regeo;

    public SpareInfo spare;

    public Boolean indoor;

    public String coord;

    public Long btListInternal;

    public Long btSelfInternal;

    public List<BTInfo> btList;

    /**
     * Starts the three repeated fields as empty mutable lists. decode relies on this when it calls
     * add() on them directly.
     */
    public Builder() {
      cellList = Internal.newMutableList();
      wifiList = Internal.newMutableList();
      btList = Internal.newMutableList();
    }

    /**
     * Rejects a list that contains a null element, then stores the caller's list itself. Changes
     * the caller makes to that list before build() therefore still show up.
     */
    public Builder cellList(List<CellInfo> cellList) {
      Internal.checkElementsNotNull(cellList);
      this.cellList = cellList;
      return this;
    }

    /**
     * Same contract as cellList(List).
     */
    public Builder wifiList(List<WifiInfo> wifiList) {
      Internal.checkElementsNotNull(wifiList);
      this.wifiList = wifiList;
      return this;
    }

    /**
     * Plain setter; passing null clears the field so it is not encoded.
     */
    public Builder wifiInternal(Long wifiInternal) {
      this.wifiInternal = wifiInternal;
      return this;
    }

    public Builder cellInternal(Long cellInternal) {
      this.cellInternal = cellInternal;
      return this;
    }

    public Builder consumerApp(String consumerApp) {
      this.consumerApp = consumerApp;
      return this;
    }

    public Builder regeo(Boolean regeo) {
      this.regeo = regeo;
      return this;
    }

    /**
     * Stores the reference; passing null removes tag 7 from the output.
     */
    public Builder spare(SpareInfo spare) {
      this.spare = spare;
      return this;
    }

    public Builder indoor(Boolean indoor) {
      this.indoor = indoor;
      return this;
    }

    public Builder coord(String coord) {
      this.coord = coord;
      return this;
    }

    public Builder btListInternal(Long btListInternal) {
      this.btListInternal = btListInternal;
      return this;
    }

    public Builder btSelfInternal(Long btSelfInternal) {
      this.btSelfInternal = btSelfInternal;
      return this;
    }

    /**
     * Same contract as cellList(List): null elements are rejected and the list is stored by
     * reference.
     */
    public Builder btList(List<BTInfo> btList) {
      Internal.checkElementsNotNull(btList);
      this.btList = btList;
      return this;
    }

    /**
     * Passes the builder's lists to the constructor, which makes the immutable copies. It also
     * supplies the unknown fields gathered by addUnknownField or addUnknownFields.
     */
    @Override
    public ReqData build() {
      return new ReqData(cellList, wifiList, wifiInternal, cellInternal, consumerApp, regeo, spare, indoor, coord, btListInternal, btSelfInternal, btList, super.buildUnknownFields());
    }
  }

  /**
   * Immutable record used as the element type of ReqData.btList (tag 12). All twelve fields are
   * optional scalars (strings, int32 values and bools), each null when absent.
   */
  public static final class BTInfo extends Message<BTInfo, BTInfo.Builder> {
    /**
     * Shared by all BTInfo values; ReqData's adapter calls it once per tag-12 record.
     */
    public static final ProtoAdapter<BTInfo> ADAPTER = new ProtoAdapter_BTInfo();

    private static final long serialVersionUID = 0L;

    /**
     * These defaults follow field tags 1–12 in order. None is applied by this class, so absent
     * fields read as null.
     */
    public static final String DEFAULT_NAME = "";

    public static final String DEFAULT_ADDRESS = "";

    public static final Integer DEFAULT_MAJORCLASS = 0;

    public static final Integer DEFAULT_DEVICECLASS = 0;

    public static final Integer DEFAULT_STATE = 0;

    public static final Integer DEFAULT_RSSI = 0;

    public static final Integer DEFAULT_TYPE = 0;

    public static final String DEFAULT_UUID = "";

    public static final Integer DEFAULT_DESCRIBE = 0;

    public static final Boolean DEFAULT_ISPAIRED = false;

    public static final Boolean DEFAULT_ISCONNECT = false;

    public static final Boolean DEFAULT_ISINSCAN = false;

    /**
     * Tag 1, string.
     */
    public final String name;

    /**
     * Tag 2, string.
     */
    public final String address;

    /**
     * Tag 3, int32.
     */
    public final Integer majorClass;

    public final Integer deviceClass;

    public final Integer state;

    /**
     * Tag 6, int32. Negative int32 values are sign-extended to ten varint bytes on the wire, so
     * -70 costs 11 bytes including its key.
     */
    public final Integer rssi;

    public final Integer type;

    /**
     * Tag 8, string.
     */
    public final String uuid;

    public final Integer describe;

    /**
     * Tags 10 to 12 are bools, each costing one key byte plus one value byte when present.
     */
    public final Boolean isPaired;

    public final Boolean isConnect;

    public final Boolean isInScan;

    /**
     * Convenience constructor with no unknown fields.
     */
    public BTInfo(String name, String address, Integer majorClass, Integer deviceClass,
        Integer state, Integer rssi, Integer type, String uuid, Integer describe, Boolean isPaired,
        Boolean isConnect, Boolean isInScan) {
      this(name, address, majorClass, deviceClass, state, rssi, type, uuid, describe, isPaired, isConnect, isInScan, ByteString.EMPTY);
    }

    /**
     * Full constructor. It uses plain assignments because BTInfo has no lists to copy.
     */
    public BTInfo(String name, String address, Integer majorClass, Integer deviceClass,
        Integer state, Integer rssi, Integer type, String uuid, Integer describe, Boolean isPaired,
        Boolean isConnect, Boolean isInScan, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.name = name;
      this.address = address;
      this.majorClass = majorClass;
      this.deviceClass = deviceClass;
      this.state = state;
      this.rssi = rssi;
      this.type = type;
      this.uuid = uuid;
      this.describe = describe;
      this.isPaired = isPaired;
      this.isConnect = isConnect;
      this.isInScan = isInScan;
    }

    /**
     * Equality over the unknown fields and all twelve fields, using null-safe comparison; an
     * Integer 0 and null differ.
     */
    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof BTInfo)) return false;
      BTInfo o = (BTInfo) other;
      return unknownFields().equals(o.unknownFields())
          && Internal.equals(name, o.name)
          && Internal.equals(address, o.address)
          && Internal.equals(majorClass, o.majorClass)
          && Internal.equals(deviceClass, o.deviceClass)
          && Internal.equals(state, o.state)
          && Internal.equals(rssi, o.rssi)
          && Internal.equals(type, o.type)
          && Internal.equals(uuid, o.uuid)
          && Internal.equals(describe, o.describe)
          && Internal.equals(isPaired, o.isPaired)
          && Internal.equals(isConnect, o.isConnect)
          && Internal.equals(isInScan, o.isInScan);
    }

    @Override
    public int hashCode() {
      // Same cached-hash scheme as ReqData. With unknown hash u and only rssi = -70 set, the
      // result is (u*37^6 - 70)*37^6 with int wraparound: five nulls before rssi add 0, and six
      // after it each multiply by 37 and add 0.
      int result = hashCode;
      if (result == 0) {
        result = unknownFields().hashCode();
        result = result * 37 + (name != null ? name.hashCode() : 0);
        result = result * 37 + (address != null ? address.hashCode() : 0);
        result = result * 37 + (majorClass != null ? majorClass.hashCode() : 0);
        result = result * 37 + (deviceClass != null ? deviceClass.hashCode() : 0);
        result = result * 37 + (state != null ? state.hashCode() : 0);
        result = result * 37 + (rssi != null ? rssi.hashCode() : 0);
        result = result * 37 + (type != null ? type.hashCode() : 0);
        result = result * 37 + (uuid != null ? uuid.hashCode() : 0);
        result = result * 37 + (describe != null ? describe.hashCode() : 0);
        result = result * 37 + (isPaired != null ? isPaired.hashCode() : 0);
        result = result * 37 + (isConnect != null ? isConnect.hashCode() : 0);
        result = result * 37 + (isInScan != null ? isInScan.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    /**
     * Copies all twelve references plus the unknown fields; no list copying is needed here.
     */
    @Override
    public Builder newBuilder() {
      Builder builder = new Builder();
      builder.name = name;
      builder.address = address;
      builder.majorClass = majorClass;
      builder.deviceClass = deviceClass;
      builder.state = state;
      builder.rssi = rssi;
      builder.type = type;
      builder.uuid = uuid;
      builder.describe = describe;
      builder.isPaired = isPaired;
      builder.isConnect = isConnect;
      builder.isInScan = isInScan;
      builder.addUnknownFields(unknownFields());
      return builder;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      if (name != null) builder.append(", name=").append(name);
      if (address != null) builder.append(", address=").append(address);
      if (majorClass != null) builder.append(", majorClass=").append(majorClass);
      if (deviceClass != null) builder.append(", deviceClass=").append(deviceClass);
      if (state != null) builder.append(", state=").append(state);
      if (rssi != null) builder.append(", rssi=").append(rssi);
      if (type != null) builder.append(", type=").append(type);
      if (uuid != null) builder.append(", uuid=").append(uuid);
      if (describe != null) builder.append(", describe=").append(describe);
      if (isPaired != null) builder.append(", isPaired=").append(isPaired);
      if (isConnect != null) builder.append(", isConnect=").append(isConnect);
      if (isInScan != null) builder.append(", isInScan=").append(isInScan);
      // With name "a" and rssi -70 set, the text is "BTInfo{name=a, rssi=-70}"; with nothing set
      // it is "BTInfo{}".
      return builder.replace(0, 2, "BTInfo{").append('}').toString();
    }

    /**
     * BTInfo records are nested in ReqData, so this adapter's decode runs between ReqData's
     * beginMessage and endMessage calls, using its own token.
     */
    private static final class ProtoAdapter_BTInfo extends ProtoAdapter<BTInfo> {
      ProtoAdapter_BTInfo() {
        super(FieldEncoding.LENGTH_DELIMITED, BTInfo.class);
      }

      @Override
      public BTInfo decode(ProtoReader reader) throws IOException {
        Builder builder = new Builder();
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1;) {
          switch (tag) {
            case 1: builder.name(ProtoAdapter.STRING.decode(reader)); break;
            case 2: builder.address(ProtoAdapter.STRING.decode(reader)); break;
            case 3: builder.majorClass(ProtoAdapter.INT32.decode(reader)); break;
            case 4: builder.deviceClass(ProtoAdapter.INT32.decode(reader)); break;
            case 5: builder.state(ProtoAdapter.INT32.decode(reader)); break;
            case 6: builder.rssi(ProtoAdapter.INT32.decode(reader)); break;
            case 7: builder.type(ProtoAdapter.INT32.decode(reader)); break;
            case 8: builder.uuid(ProtoAdapter.STRING.decode(reader)); break;
            case 9: builder.describe(ProtoAdapter.INT32.decode(reader)); break;
            case 10: builder.isPaired(ProtoAdapter.BOOL.decode(reader)); break;
            case 11: builder.isConnect(ProtoAdapter.BOOL.decode(reader)); break;
            case 12: builder.isInScan(ProtoAdapter.BOOL.decode(reader)); break;
            // Unknown tags are kept as raw values so they can be written out again.
            default: {
              FieldEncoding fieldEncoding = reader.peekFieldEncoding();
              Object value = fieldEncoding.rawProtoAdapter().decode(reader);
              builder.addUnknownField(tag, fieldEncoding, value);
            }
          }
        }
        reader.endMessage(token);
        return builder.build();
      }

      @Override
      public void encode(ProtoWriter writer, BTInfo value) throws IOException {
        if (value.name != null) {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name);
        }
        if (value.address != null) {
          ProtoAdapter.STRING.encodeWithTag(writer, 2, value.address);
        }
        if (value.majorClass != null) {
          ProtoAdapter.INT32.encodeWithTag(writer, 3, value.majorClass);
        }
        if (value.deviceClass != null) {
          ProtoAdapter.INT32.encodeWithTag(writer, 4, value.deviceClass);
        }
        if (value.state != null) {
          ProtoAdapter.INT32.encodeWithTag(writer, 5, value.state);
        }
        if (value.rssi != null) {
          ProtoAdapter.INT32.encodeWithTag(writer, 6, value.rssi);
        }
        if (value.type != null) {
          ProtoAdapter.INT32.encodeWithTag(writer, 7, value.type);
        }
        if (value.uuid != null) {
          ProtoAdapter.STRING.encodeWithTag(writer, 8, value.uuid);
        }
        if (value.describe != null) {
          ProtoAdapter.INT32.encodeWithTag(writer, 9, value.describe);
        }
        if (value.isPaired != null) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 10, value.isPaired);
        }
        if (value.isConnect != null) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 11, value.isConnect);
        }
        if (value.isInScan != null) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 12, value.isInScan);
        }
        writer.writeBytes(value.unknownFields());
      }

      @Override
      public int encodedSize(BTInfo value) {
        // With name "ab" (1 key + 1 length + 2 bytes = 4) and isPaired true (2 bytes), the total
        // is 6 bytes plus any unknown bytes.
        return (value.name != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.name) : 0)
            + (value.address != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.address) : 0)
            + (value.majorClass != null ? ProtoAdapter.INT32.encodedSizeWithTag(3, value.majorClass) : 0)
            + (value.deviceClass != null ? ProtoAdapter.INT32.encodedSizeWithTag(4, value.deviceClass) : 0)
            + (value.state != null ? ProtoAdapter.INT32.encodedSizeWithTag(5, value.state) : 0)
            + (value.rssi != null ? ProtoAdapter.INT32.encodedSizeWithTag(6, value.rssi) : 0)
            + (value.type != null ? ProtoAdapter.INT32.encodedSizeWithTag(7, value.type) : 0)
            + (value.uuid != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.uuid) : 0)
            + (value.describe != null ? ProtoAdapter.INT32.encodedSizeWithTag(9, value.describe) : 0)
            + (value.isPaired != null ? ProtoAdapter.BOOL.encodedSizeWithTag(10, value.isPaired) : 0)
            + (value.isConnect != null ? ProtoAdapter.BOOL.encodedSizeWithTag(11, value.isConnect) : 0)
            + (value.isInScan != null ? ProtoAdapter.BOOL.encodedSizeWithTag(12, value.isInScan) : 0)
            + value.unknownFields().size();
      }

      @Override
      public BTInfo redact(BTInfo value) {
        Builder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
      }
    }

    /**
     * Mutable collector for BTInfo. It has no list fields, so nothing is validated and every
     * setter accepts null to clear a field.
     */
    public static final class Builder extends Message.Builder<BTInfo, Builder> {
      public String name;

      public String address;

      public Integer majorClass;

      public Integer deviceClass;

      public Integer state;

      public Integer rssi;

      public Integer type;

      public String uuid;

      public Integer describe;

      public Boolean isPaired;

      public Boolean isConnect;

      public Boolean isInScan;

      /**
       * All fields start null, meaning absent.
       */
      public Builder() {
      }

      public Builder name(String name) {
        this.name = name;
        return this;
      }

      public Builder address(String address) {
        this.address = address;
        return this;
      }

      public Builder majorClass(Integer majorClass) {
        this.majorClass = majorClass;
        return this;
      }

      public Builder deviceClass(Integer deviceClass) {
        this.deviceClass = deviceClass;
        return this;
      }

      public Builder state(Integer state) {
        this.state = state;
        return this;
      }

      public Builder rssi(Integer rssi) {
        this.rssi = rssi;
        return this;
      }

      public Builder type(Integer type) {
        this.type = type;
        return this;
      }

      public Builder uuid(String uuid) {
        this.uuid = uuid;
        return this;
      }

      public Builder describe(Integer describe) {
        this.describe = describe;
        return this;
      }

      public Builder isPaired(Boolean isPaired) {
        this.isPaired = isPaired;
        return this;
      }

      public Builder isConnect(Boolean isConnect) {
        this.isConnect = isConnect;
        return this;
      }

      public Builder isInScan(Boolean isInScan) {
        this.isInScan = isInScan;
        return this;
      }

      @Override
      public BTInfo build() {
        // Builds from the current values plus the collected unknown fields.
        return new BTInfo(name, address, majorClass, deviceClass, state, rssi, type, uuid, describe, isPaired, isConnect, isInScan, super.buildUnknownFields());
      }
    }
  }

  /**
   * Immutable record used as the element type of ReqData.cellList (tag 1). It has nine optional
   * scalars: seven int32 fields, one bool and one string.
   */
  public static final class CellInfo extends Message<CellInfo, CellInfo.Builder> {
    /**
     * ReqData's adapter calls this once per tag-1 record.
     */
    public static final ProtoAdapter<CellInfo> ADAPTER = new ProtoAdapter_CellInfo();

    private static final long serialVersionUID = 0L;

    /**
     * These defaults follow tags 1–9 in order and are never substituted for null here.
     */
    public static final Integer DEFAULT_MCC = 0;

    public static final Integer DEFAULT_MNC = 0;

    public static final Integer DEFAULT_LAC = 0;

    public static final Integer DEFAULT_CID = 0;

    public static final Integer DEFAULT_DBM = 0;

    public static final Boolean DEFAULT_CONNECTED = false;

    public static final Integer DEFAULT_SOURCE = 0;

    public static final Integer DEFAULT_NTYPE = 0;

    public static final String DEFAULT_RADIO = "";

    /**
     * Tag 1, int32.
     */
    public final Integer mcc;

    public final Integer mnc;

    public final Integer lac;

    public final Integer cid;

    /**
     * Tag 5, int32. Negative values take ten varint bytes on the wire.
     */
    public final Integer dbm;

    /**
     * Tag 6, bool.
     */
    public final Boolean connected;

    public final Integer source;

    public final Integer ntype;

    /**
     * Tag 9, string, the only non-numeric field.
     */
    public final String radio;

    /**
     * Convenience constructor with empty unknown fields.
     */
    public CellInfo(Integer mcc, Integer mnc, Integer lac, Integer cid, Integer dbm,
        Boolean connected, Integer source, Integer ntype, String radio) {
      this(mcc, mnc, lac, cid, dbm, connected, source, ntype, radio, ByteString.EMPTY);
    }

    /**
     * Full constructor; it only assigns values, since there are no lists.
     */
    public CellInfo(Integer mcc, Integer mnc, Integer lac, Integer cid, Integer dbm,
        Boolean connected, Integer source, Integer ntype, String radio, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.mcc = mcc;
      this.mnc = mnc;
      this.lac = lac;
      this.cid = cid;
      this.dbm = dbm;
      this.connected = connected;
      this.source = source;
      this.ntype = ntype;
      this.radio = radio;
    }

    /**
     * Equality over the unknown fields and all nine fields, each compared null-safely.
     */
    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof CellInfo)) return false;
      CellInfo o = (CellInfo) other;
      return unknownFields().equals(o.unknownFields())
          && Internal.equals(mcc, o.mcc)
          && Internal.equals(mnc, o.mnc)
          && Internal.equals(lac, o.lac)
          && Internal.equals(cid, o.cid)
          && Internal.equals(dbm, o.dbm)
          && Internal.equals(connected, o.connected)
          && Internal.equals(source, o.source)
          && Internal.equals(ntype, o.ntype)
          && Internal.equals(radio, o.radio);
    }

    @Override
    public int hashCode() {
      // Cached hash built the same way as ReqData's. A Boolean true hashes to 1231, so with only
      // connected set the value is (u*37^6 + 1231)*37^3, where u is the unknown-fields hash.
      int result = hashCode;
      if (result == 0) {
        result = unknownFields().hashCode();
        result = result * 37 + (mcc != null ? mcc.hashCode() : 0);
        result = result * 37 + (mnc != null ? mnc.hashCode() : 0);
        result = result * 37 + (lac != null ? lac.hashCode() : 0);
        result = result * 37 + (cid != null ? cid.hashCode() : 0);
        result = result * 37 + (dbm != null ? dbm.hashCode() : 0);
        result = result * 37 + (connected != null ? connected.hashCode() : 0);
        result = result * 37 + (source != null ? source.hashCode() : 0);
        result = result * 37 + (ntype != null ? ntype.hashCode() : 0);
        result = result * 37 + (radio != null ? radio.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    @Override
    public Builder newBuilder() {
      Builder builder = new Builder();
      builder.mcc = mcc;
      builder.mnc = mnc;
      builder.lac = lac;
      builder.cid = cid;
      builder.dbm = dbm;
      builder.connected = connected;
      builder.source = source;
      builder.ntype = ntype;
      builder.radio = radio;
      builder.addUnknownFields(unknownFields());
      return builder;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      if (mcc != null) builder.append(", mcc=").append(mcc);
      if (mnc != null) builder.append(", mnc=").append(mnc);
      if (lac != null) builder.append(", lac=").append(lac);
      if (cid != null) builder.append(", cid=").append(cid);
      if (dbm != null) builder.append(", dbm=").append(dbm);
      if (connected != null) builder.append(", connected=").append(connected);
      if (source != null) builder.append(", source=").append(source);
      if (ntype != null) builder.append(", ntype=").append(ntype);
      if (radio != null) builder.append(", radio=").append(radio);
      // With mcc=1 and cid=2 the text is "CellInfo{mcc=1, cid=2}".
      return builder.replace(0, 2, "CellInfo{").append('}').toString();
    }

    /**
     * Adapter for CellInfo records.
     */
    private static final class ProtoAdapter_CellInfo extends ProtoAdapter<CellInfo> {
      ProtoAdapter_CellInfo() {
        super(FieldEncoding.LENGTH_DELIMITED, CellInfo.class);
      }

      @Override
      public CellInfo decode(ProtoReader reader) throws IOException {
        Builder builder = new Builder();
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1;) {
          switch (tag) {
            case 1: builder.mcc(ProtoAdapter.INT32.decode(reader)); break;
            case 2: builder.mnc(ProtoAdapter.INT32.decode(reader)); break;
            case 3: builder.lac(ProtoAdapter.INT32.decode(reader)); break;
            case 4: builder.cid(ProtoAdapter.INT32.decode(reader)); break;
            case 5: builder.dbm(ProtoAdapter.INT32.decode(reader)); break;
            case 6: builder.connected(ProtoAdapter.BOOL.decode(reader)); break;
            case 7: builder.source(ProtoAdapter.INT32.decode(reader)); break;
            case 8: builder.ntype(ProtoAdapter.INT32.decode(reader)); break;
            case 9: builder.radio(ProtoAdapter.STRING.decode(reader)); break;
            // Any other tag is consumed by its wire type and kept for re-encoding.
            default: {
              FieldEncoding fieldEncoding = reader.peekFieldEncoding();
              Object value = fieldEncoding.rawProtoAdapter().decode(reader);
              builder.addUnknownField(tag, fieldEncoding, value);
            }
          }
        }
        reader.endMessage(token);
        return builder.build();
      }

      @Override
      public void encode(ProtoWriter writer, CellInfo value) throws IOException {
        if (value.mcc != null) {
          ProtoAdapter.INT32.encodeWithTag(writer, 1, value.mcc);
        }
        if (value.mnc != null) {
          ProtoAdapter.INT32.encodeWithTag(writer, 2, value.mnc);
        }
        if (value.lac != null) {
          ProtoAdapter.INT32.encodeWithTag(writer, 3, value.lac);
        }
        if (value.cid != null) {
          ProtoAdapter.INT32.encodeWithTag(writer, 4, value.cid);
        }
        if (value.dbm != null) {
          ProtoAdapter.INT32.encodeWithTag(writer, 5, value.dbm);
        }
        if (value.connected != null) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.connected);
        }
        if (value.source != null) {
          ProtoAdapter.INT32.encodeWithTag(writer, 7, value.source);
        }
        if (value.ntype != null) {
          ProtoAdapter.INT32.encodeWithTag(writer, 8, value.ntype);
        }
        if (value.radio != null) {
          ProtoAdapter.STRING.encodeWithTag(writer, 9, value.radio);
        }
        writer.writeBytes(value.unknownFields());
      }

      @Override
      public int encodedSize(CellInfo value) {
        // With mcc=1 (2 bytes) and dbm=-80 (1 key + 10 varint bytes = 11), the total is 13 bytes.
        return (value.mcc != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, value.mcc) : 0)
            + (value.mnc != null ? ProtoAdapter.INT32.encodedSizeWithTag(2, value.mnc) : 0)
            + (value.lac != null ? ProtoAdapter.INT32.encodedSizeWithTag(3, value.lac) : 0)
            + (value.cid != null ? ProtoAdapter.INT32.encodedSizeWithTag(4, value.cid) : 0)
            + (value.dbm != null ? ProtoAdapter.INT32.encodedSizeWithTag(5, value.dbm) : 0)
            + (value.connected != null ? ProtoAdapter.BOOL.encodedSizeWithTag(6, value.connected) : 0)
            + (value.source != null ? ProtoAdapter.INT32.encodedSizeWithTag(7, value.source) : 0)
            + (value.ntype != null ? ProtoAdapter.INT32.encodedSizeWithTag(8, value.ntype) : 0)
            + (value.radio != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.radio) : 0)
            + value.unknownFields().size();
      }

      @Override
      public CellInfo redact(CellInfo value) {
        Builder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
      }
    }

    /**
     * Mutable collector for CellInfo; setters accept null to mark a field absent.
     */
    public static final class Builder extends Message.Builder<CellInfo, Builder> {
      public Integer mcc;

      public Integer mnc;

      public Integer lac;

      public Integer cid;

      public Integer dbm;

      public Boolean connected;

      public Integer source;

      public Integer ntype;

      public String radio;

      public Builder() {
      }

      public Builder mcc(Integer mcc) {
        this.mcc = mcc;
        return this;
      }

      public Builder mnc(Integer mnc) {
        this.mnc = mnc;
        return this;
      }

      public Builder lac(Integer lac) {
        this.lac = lac;
        return this;
      }

      public Builder cid(Integer cid) {
        this.cid = cid;
        return this;
      }

      public Builder dbm(Integer dbm) {
        this.dbm = dbm;
        return this;
      }

      public Builder connected(Boolean connected) {
        this.connected = connected;
        return this;
      }

      public Builder source(Integer source) {
        this.source = source;
        return this;
      }

      public Builder ntype(Integer ntype) {
        this.ntype = ntype;
        return this;
      }

      public Builder radio(String radio) {
        this.radio = radio;
        return this;
      }

      @Override
      public CellInfo build() {
        return new CellInfo(mcc, mnc, lac, cid, dbm, connected, source, ntype, radio, super.buildUnknownFields());
      }
    }
  }

  /**
   * Immutable record used as the element type of ReqData.wifiList (tag 2). It holds two strings,
   * two int32 fields and one bool, all optional.
   */
  public static final class WifiInfo extends Message<WifiInfo, WifiInfo.Builder> {
    /**
     * ReqData's adapter calls this once per tag-2 record.
     */
    public static final ProtoAdapter<WifiInfo> ADAPTER = new ProtoAdapter_WifiInfo();

    private static final long serialVersionUID = 0L;

    /**
     * These defaults follow tags 1–5 and are not applied when a field is absent.
     */
    public static final String DEFAULT_BSSID = "";

    public static final Integer DEFAULT_DBM = 0;

    public static final Boolean DEFAULT_CONNECTED = false;

    public static final Integer DEFAULT_FREQUENCY = 0;

    public static final String DEFAULT_SSID = "";

    /**
     * Tag 1, string.
     */
    public final String bssid;

    /**
     * Tag 2, int32; negative values encode as ten varint bytes.
     */
    public final Integer dbm;

    /**
     * Tag 3, bool.
     */
    public final Boolean connected;

    /**
     * Tag 4, int32.
     */
    public final Integer frequency;

    /**
     * Tag 5, string.
     */
    public final String ssid;

    /**
     * Convenience constructor with no unknown fields.
     */
    public WifiInfo(String bssid, Integer dbm, Boolean connected, Integer frequency, String ssid) {
      this(bssid, dbm, connected, frequency, ssid, ByteString.EMPTY);
    }

    /**
     * Full constructor; it only assigns values.
     */
    public WifiInfo(String bssid, Integer dbm, Boolean connected, Integer frequency, String ssid,
        ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.bssid = bssid;
      this.dbm = dbm;
      this.connected = connected;
      this.frequency = frequency;
      this.ssid = ssid;
    }

    /**
     * Equality over the unknown fields and all five fields, compared null-safely.
     */
    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof WifiInfo)) return false;
      WifiInfo o = (WifiInfo) other;
      return unknownFields().equals(o.unknownFields())
          && Internal.equals(bssid, o.bssid)
          && Internal.equals(dbm, o.dbm)
          && Internal.equals(connected, o.connected)
          && Internal.equals(frequency, o.frequency)
          && Internal.equals(ssid, o.ssid);
    }

    @Override
    public int hashCode() {
      // With unknown hash u and only dbm = -60 set, the result is (u*37^2 - 60)*37^3: bssid adds
      // 0, and the three fields after dbm each multiply by 37.
      int result = hashCode;
      if (result == 0) {
        result = unknownFields().hashCode();
        result = result * 37 + (bssid != null ? bssid.hashCode() : 0);
        result = result * 37 + (dbm != null ? dbm.hashCode() : 0);
        result = result * 37 + (connected != null ? connected.hashCode() : 0);
        result = result * 37 + (frequency != null ? frequency.hashCode() : 0);
        result = result * 37 + (ssid != null ? ssid.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    /**
     * Copies the five references and the unknown fields.
     */
    @Override
    public Builder newBuilder() {
      Builder builder = new Builder();
      builder.bssid = bssid;
      builder.dbm = dbm;
      builder.connected = connected;
      builder.frequency = frequency;
      builder.ssid = ssid;
      builder.addUnknownFields(unknownFields());
      return builder;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      if (bssid != null) builder.append(", bssid=").append(bssid);
      if (dbm != null) builder.append(", dbm=").append(dbm);
      if (connected != null) builder.append(", connected=").append(connected);
      if (frequency != null) builder.append(", frequency=").append(frequency);
      if (ssid != null) builder.append(", ssid=").append(ssid);
      // With dbm -60 and connected true the text is "WifiInfo{dbm=-60, connected=true}".
      return builder.replace(0, 2, "WifiInfo{").append('}').toString();
    }

    /**
     * Adapter for WifiInfo records.
     */
    private static final class ProtoAdapter_WifiInfo extends ProtoAdapter<WifiInfo> {
      ProtoAdapter_WifiInfo() {
        super(FieldEncoding.LENGTH_DELIMITED, WifiInfo.class);
      }

      @Override
      public WifiInfo decode(ProtoReader reader) throws IOException {
        Builder builder = new Builder();
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1;) {
          switch (tag) {
            case 1: builder.bssid(ProtoAdapter.STRING.decode(reader)); break;
            case 2: builder.dbm(ProtoAdapter.INT32.decode(reader)); break;
            case 3: builder.connected(ProtoAdapter.BOOL.decode(reader)); break;
            case 4: builder.frequency(ProtoAdapter.INT32.decode(reader)); break;
            case 5: builder.ssid(ProtoAdapter.STRING.decode(reader)); break;
            // Unknown tags are consumed by wire type and stored raw.
            default: {
              FieldEncoding fieldEncoding = reader.peekFieldEncoding();
              Object value = fieldEncoding.rawProtoAdapter().decode(reader);
              builder.addUnknownField(tag, fieldEncoding, value);
            }
          }
        }
        reader.endMessage(token);
        return builder.build();
      }

      @Override
      public void encode(ProtoWriter writer, WifiInfo value) throws IOException {
        if (value.bssid != null) {
          ProtoAdapter.STRING.encodeWithTag(writer, 1, value.bssid);
        }
        if (value.dbm != null) {
          ProtoAdapter.INT32.encodeWithTag(writer, 2, value.dbm);
        }
        if (value.connected != null) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.connected);
        }
        if (value.frequency != null) {
          ProtoAdapter.INT32.encodeWithTag(writer, 4, value.frequency);
        }
        if (value.ssid != null) {
          ProtoAdapter.STRING.encodeWithTag(writer, 5, value.ssid);
        }
        writer.writeBytes(value.unknownFields());
      }

      @Override
      public int encodedSize(WifiInfo value) {
        // A 17-character ASCII bssid costs 1 key + 1 length + 17 = 19 bytes, and frequency 100
        // costs 2 more, since a varint up to 127 is one byte; the total is 21.
        return (value.bssid != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.bssid) : 0)
            + (value.dbm != null ? ProtoAdapter.INT32.encodedSizeWithTag(2, value.dbm) : 0)
            + (value.connected != null ? ProtoAdapter.BOOL.encodedSizeWithTag(3, value.connected) : 0)
            + (value.frequency != null ? ProtoAdapter.INT32.encodedSizeWithTag(4, value.frequency) : 0)
            + (value.ssid != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.ssid) : 0)
            + value.unknownFields().size();
      }

      @Override
      public WifiInfo redact(WifiInfo value) {
        Builder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
      }
    }

    /**
     * Mutable collector for WifiInfo; null in any setter marks the field absent.
     */
    public static final class Builder extends Message.Builder<WifiInfo, Builder> {
      public String bssid;

      public Integer dbm;

      public Boolean connected;

      public Integer frequency;

      public String ssid;

      public Builder() {
      }

      public Builder bssid(String bssid) {
        this.bssid = bssid;
        return this;
      }

      public Builder dbm(Integer dbm) {
        this.dbm = dbm;
        return this;
      }

      public Builder connected(Boolean connected) {
        this.connected = connected;
        return this;
      }

      public Builder frequency(Integer frequency) {
        this.frequency = frequency;
        return this;
      }

      public Builder ssid(String ssid) {
        this.ssid = ssid;
        return this;
      }

      @Override
      public WifiInfo build() {
        return new WifiInfo(bssid, dbm, connected, frequency, ssid, super.buildUnknownFields());
      }
    }
  }

  /**
   * Immutable optional sub-message of ReqData (tag 7). It holds scalar fields, one nested
   * SdkLocationInfo (tag 5) and a repeated GpsLocationInfo list (tag 9). Like ReqData, it copies
   * its list in the constructor and redacts its nested messages.
   */
  public static final class SpareInfo extends Message<SpareInfo, SpareInfo.Builder> {
    /**
     * ReqData's adapter uses this for tag 7.
     */
    public static final ProtoAdapter<SpareInfo> ADAPTER = new ProtoAdapter_SpareInfo();

    private static final long serialVersionUID = 0L;

    /**
     * These defaults follow tags 1–4, 6–8 and 10 and are not substituted for null.
     */
    public static final Boolean DEFAULT_ISSIMREADY = false;

    public static final Integer DEFAULT_WIFIENABLE = 0;

    public static final Boolean DEFAULT_CELLENABLE = false;

    public static final Integer DEFAULT_PHONECOUNT = 0;

    public static final String DEFAULT_NETWORKTYPE = "";

    public static final Long DEFAULT_CLIENTTIME = 0L;

    public static final Boolean DEFAULT_ISHASGPS = false;

    public static final Boolean DEFAULT_BTENABLE = false;

    public final Boolean isSimReady;

    /**
     * Tag 2, int32, even though cellenable and btenable are bools; equals and encode treat it as a
     * number.
     */
    public final Integer wifienable;

    public final Boolean cellenable;

    public final Integer phoneCount;

    /**
     * Tag 5, a nested message written length-delimited through SdkLocationInfo.ADAPTER; null when
     * absent.
     */
    public final SdkLocationInfo sdk;

    public final String networkType;

    /**
     * Tag 7, int64.
     */
    public final Long clientTime;

    public final Boolean isHasGps;

    /**
     * Tag 9, repeated and held non-null as in ReqData; an empty list writes nothing.
     */
    public final List<GpsLocationInfo> gpsList;

    /**
     * Tag 10, bool. It is encoded after the gpsList records so the tags stay in ascending order.
     */
    public final Boolean btenable;

    /**
     * Convenience constructor with no unknown fields.
     */
    public SpareInfo(Boolean isSimReady, Integer wifienable, Boolean cellenable, Integer phoneCount,
        SdkLocationInfo sdk, String networkType, Long clientTime, Boolean isHasGps,
        List<GpsLocationInfo> gpsList, Boolean btenable) {
      this(isSimReady, wifienable, cellenable, phoneCount, sdk, networkType, clientTime, isHasGps, gpsList, btenable, ByteString.EMPTY);
    }

    /**
     * Full constructor used by Builder.build().
     */
    public SpareInfo(Boolean isSimReady, Integer wifienable, Boolean cellenable, Integer phoneCount,
        SdkLocationInfo sdk, String networkType, Long clientTime, Boolean isHasGps,
        List<GpsLocationInfo> gpsList, Boolean btenable, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.isSimReady = isSimReady;
      this.wifienable = wifienable;
      this.cellenable = cellenable;
      this.phoneCount = phoneCount;
      this.sdk = sdk;
      this.networkType = networkType;
      this.clientTime = clientTime;
      this.isHasGps = isHasGps;
      // gpsList goes through immutableCopyOf, so the message does not keep the builder's mutable
      // list.
      this.gpsList = Internal.immutableCopyOf("gpsList", gpsList);
      this.btenable = btenable;
    }

    /**
     * Equality over the unknown fields and all ten fields; gpsList is compared element by element
     * in order.
     */
    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof SpareInfo)) return false;
      SpareInfo o = (SpareInfo) other;
      return unknownFields().equals(o.unknownFields())
          && Internal.equals(isSimReady, o.isSimReady)
          && Internal.equals(wifienable, o.wifienable)
          && Internal.equals(cellenable, o.cellenable)
          && Internal.equals(phoneCount, o.phoneCount)
          && Internal.equals(sdk, o.sdk)
          && Internal.equals(networkType, o.networkType)
          && Internal.equals(clientTime, o.clientTime)
          && Internal.equals(isHasGps, o.isHasGps)
          && gpsList.equals(o.gpsList)
          && Internal.equals(btenable, o.btenable);
    }

    @Override
    public int hashCode() {
      // Cached hash. gpsList always contributes List.hashCode, which is 1 for an empty list, not
      // the 0 that a null scalar adds.
      int result = hashCode;
      if (result == 0) {
        result = unknownFields().hashCode();
        result = result * 37 + (isSimReady != null ? isSimReady.hashCode() : 0);
        result = result * 37 + (wifienable != null ? wifienable.hashCode() : 0);
        result = result * 37 + (cellenable != null ? cellenable.hashCode() : 0);
        result = result * 37 + (phoneCount != null ? phoneCount.hashCode() : 0);
        result = result * 37 + (sdk != null ? sdk.hashCode() : 0);
        result = result * 37 + (networkType != null ? networkType.hashCode() : 0);
        result = result * 37 + (clientTime != null ? clientTime.hashCode() : 0);
        result = result * 37 + (isHasGps != null ? isHasGps.hashCode() : 0);
        result = result * 37 + gpsList.hashCode();
        result = result * 37 + (btenable != null ? btenable.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    @Override
    public Builder newBuilder() {
      Builder builder = new Builder();
      builder.isSimReady = isSimReady;
      builder.wifienable = wifienable;
      builder.cellenable = cellenable;
      builder.phoneCount = phoneCount;
      builder.sdk = sdk;
      builder.networkType = networkType;
      builder.clientTime = clientTime;
      builder.isHasGps = isHasGps;
      builder.gpsList = Internal.copyOf("gpsList", gpsList);
      builder.btenable = btenable;
      builder.addUnknownFields(unknownFields());
      return builder;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      if (isSimReady != null) builder.append(", isSimReady=").append(isSimReady);
      if (wifienable != null) builder.append(", wifienable=").append(wifienable);
      if (cellenable != null) builder.append(", cellenable=").append(cellenable);
      if (phoneCount != null) builder.append(", phoneCount=").append(phoneCount);
      if (sdk != null) builder.append(", sdk=").append(sdk);
      if (networkType != null) builder.append(", networkType=").append(networkType);
      if (clientTime != null) builder.append(", clientTime=").append(clientTime);
      if (isHasGps != null) builder.append(", isHasGps=").append(isHasGps);
      // An empty gpsList is left out of the text, like a null scalar.
      if (!gpsList.isEmpty()) builder.append(", gpsList=").append(gpsList);
      if (btenable != null) builder.append(", btenable=").append(btenable);
      return builder.replace(0, 2, "SpareInfo{").append('}').toString();
    }

    /**
     * Adapter for SpareInfo.
     */
    private static final class ProtoAdapter_SpareInfo extends ProtoAdapter<SpareInfo> {
      ProtoAdapter_SpareInfo() {
        super(FieldEncoding.LENGTH_DELIMITED, SpareInfo.class);
      }

      @Override
      public SpareInfo decode(ProtoReader reader) throws IOException {
        Builder builder = new Builder();
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1;) {
          switch (tag) {
            case 1: builder.isSimReady(ProtoAdapter.BOOL.decode(reader)); break;
            case 2: builder.wifienable(ProtoAdapter.INT32.decode(reader)); break;
            case 3: builder.cellenable(ProtoAdapter.BOOL.decode(reader)); break;
            case 4: builder.phoneCount(ProtoAdapter.INT32.decode(reader)); break;
            // A second tag-5 record replaces sdk entirely with the later one.
            case 5: builder.sdk(SdkLocationInfo.ADAPTER.decode(reader)); break;
            case 6: builder.networkType(ProtoAdapter.STRING.decode(reader)); break;
            case 7: builder.clientTime(ProtoAdapter.INT64.decode(reader)); break;
            case 8: builder.isHasGps(ProtoAdapter.BOOL.decode(reader)); break;
            // Each tag-9 record appends one GpsLocationInfo in wire order.
            case 9: builder.gpsList.add(GpsLocationInfo.ADAPTER.decode(reader)); break;
            case 10: builder.btenable(ProtoAdapter.BOOL.decode(reader)); break;
            default: {
              FieldEncoding fieldEncoding = reader.peekFieldEncoding();
              Object value = fieldEncoding.rawProtoAdapter().decode(reader);
              builder.addUnknownField(tag, fieldEncoding, value);
            }
          }
        }
        reader.endMessage(token);
        return builder.build();
      }

      @Override
      public void encode(ProtoWriter writer, SpareInfo value) throws IOException {
        if (value.isSimReady != null) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.isSimReady);
        }
        if (value.wifienable != null) {
          ProtoAdapter.INT32.encodeWithTag(writer, 2, value.wifienable);
        }
        if (value.cellenable != null) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.cellenable);
        }
        if (value.phoneCount != null) {
          ProtoAdapter.INT32.encodeWithTag(writer, 4, value.phoneCount);
        }
        if (value.sdk != null) {
          SdkLocationInfo.ADAPTER.encodeWithTag(writer, 5, value.sdk);
        }
        if (value.networkType != null) {
          ProtoAdapter.STRING.encodeWithTag(writer, 6, value.networkType);
        }
        if (value.clientTime != null) {
          ProtoAdapter.INT64.encodeWithTag(writer, 7, value.clientTime);
        }
        if (value.isHasGps != null) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.isHasGps);
        }
        // gpsList is written between tags 8 and 10 so the output stays in ascending tag order.
        GpsLocationInfo.ADAPTER.asRepeated().encodeWithTag(writer, 9, value.gpsList);
        if (value.btenable != null) {
          ProtoAdapter.BOOL.encodeWithTag(writer, 10, value.btenable);
        }
        writer.writeBytes(value.unknownFields());
      }

      @Override
      public int encodedSize(SpareInfo value) {
        // With isSimReady true (2 bytes) and phoneCount 2 (2 bytes) and nothing else set, the
        // total is 4 bytes. Each gps record would add its key, length prefix and body.
        return (value.isSimReady != null ? ProtoAdapter.BOOL.encodedSizeWithTag(1, value.isSimReady) : 0)
            + (value.wifienable != null ? ProtoAdapter.INT32.encodedSizeWithTag(2, value.wifienable) : 0)
            + (value.cellenable != null ? ProtoAdapter.BOOL.encodedSizeWithTag(3, value.cellenable) : 0)
            + (value.phoneCount != null ? ProtoAdapter.INT32.encodedSizeWithTag(4, value.phoneCount) : 0)
            + (value.sdk != null ? SdkLocationInfo.ADAPTER.encodedSizeWithTag(5, value.sdk) : 0)
            + (value.networkType != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.networkType) : 0)
            + (value.clientTime != null ? ProtoAdapter.INT64.encodedSizeWithTag(7, value.clientTime) : 0)
            + (value.isHasGps != null ? ProtoAdapter.BOOL.encodedSizeWithTag(8, value.isHasGps) : 0)
            + GpsLocationInfo.ADAPTER.asRepeated().encodedSizeWithTag(9, value.gpsList)
            + (value.btenable != null ? ProtoAdapter.BOOL.encodedSizeWithTag(10, value.btenable) : 0)
            + value.unknownFields().size();
      }

      @Override
      public SpareInfo redact(SpareInfo value) {
        Builder builder = value.newBuilder();
        if (builder.sdk != null) builder.sdk = SdkLocationInfo.ADAPTER.redact(builder.sdk);
        Internal.redactElements(builder.gpsList, GpsLocationInfo.ADAPTER);
        builder.clearUnknownFields();
        return builder.build();
      }
    }

    /**
     * Mutable collector for SpareInfo. Public fields may be assigned directly, bypassing the
     * element check in gpsList(List).
     */
    public static final class Builder extends Message.Builder<SpareInfo, Builder> {
      public Boolean isSimReady;

      public Integer wifienable;

      public Boolean cellenable;

      public Integer phoneCount;

      public SdkLocationInfo sdk;

      public String networkType;

      public Long clientTime;

      public Boolean isHasGps;

      public List<GpsLocationInfo> gpsList;

      public Boolean btenable;

      /**
       * gpsList starts empty and mutable so that decode can call add() on it.
       */
      public Builder() {
        gpsList = Internal.newMutableList();
      }

      public Builder isSimReady(Boolean isSimReady) {
        this.isSimReady = isSimReady;
        return this;
      }

      public Builder wifienable(Integer wifienable) {
        this.wifienable = wifienable;
        return this;
      }

      public Builder cellenable(Boolean cellenable) {
        this.cellenable = cellenable;
        return this;
      }

      public Builder phoneCount(Integer phoneCount) {
        this.phoneCount = phoneCount;
        return this;
      }

      public Builder sdk(SdkLocationInfo sdk) {
        this.sdk = sdk;
        return this;
      }

      public Builder networkType(String networkType) {
        this.networkType = networkType;
        return this;
      }

      public Builder clientTime(Long clientTime) {
        this.clientTime = clientTime;
        return this;
      }

      public Builder isHasGps(Boolean isHasGps) {
        this.isHasGps = isHasGps;
        return this;
      }

      /**
       * Rejects a list with a null element and stores the caller's list by reference until build()
       * copies it.
       */
      public Builder gpsList(List<GpsLocationInfo> gpsList) {
        Internal.checkElementsNotNull(gpsList);
        this.gpsList = gpsList;
        return this;
      }

      public Builder btenable(Boolean btenable) {
        this.btenable = btenable;
        return this;
      }

      @Override
      public SpareInfo build() {
        return new SpareInfo(isSimReady, wifienable, cellenable, phoneCount, sdk, networkType, clientTime, isHasGps, gpsList, btenable, super.buildUnknownFields());
      }
    }

    /**
     * Immutable record nested in SpareInfo at tag 5. It holds two strings, three doubles and two
     * int64 values, each optional.
     */
    public static final class SdkLocationInfo extends Message<SdkLocationInfo, SdkLocationInfo.Builder> {
      /**
       * SpareInfo's adapter calls this for tag 5.
       */
      public static final ProtoAdapter<SdkLocationInfo> ADAPTER = new ProtoAdapter_SdkLocationInfo();

      private static final long serialVersionUID = 0L;

      /**
       * These defaults follow tags 1–7 and are never applied to null fields here.
       */
      public static final String DEFAULT_NLPNAME = "";

      public static final Double DEFAULT_LON = 0.0D;

      public static final Double DEFAULT_LAT = 0.0D;

      public static final Double DEFAULT_ACC = 0.0D;

      public static final Long DEFAULT_UTC = 0L;

      public static final String DEFAULT_NLPTYPE = "";

      public static final Long DEFAULT_DUR = 0L;

      public final String nlpName;

      /**
       * Tag 2, double. It always takes eight fixed bytes plus one key byte when present, whatever
       * its value.
       */
      public final Double lon;

      public final Double lat;

      public final Double acc;

      /**
       * Tag 5, int64 varint.
       */
      public final Long utc;

      public final String nlpType;

      /**
       * Tag 7, int64.
       */
      public final Long dur;

      /**
       * Convenience constructor with no unknown fields.
       */
      public SdkLocationInfo(String nlpName, Double lon, Double lat, Double acc, Long utc,
          String nlpType, Long dur) {
        this(nlpName, lon, lat, acc, utc, nlpType, dur, ByteString.EMPTY);
      }

      /**
       * Full constructor; it only assigns values.
       */
      public SdkLocationInfo(String nlpName, Double lon, Double lat, Double acc, Long utc,
          String nlpType, Long dur, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.nlpName = nlpName;
        this.lon = lon;
        this.lat = lat;
        this.acc = acc;
        this.utc = utc;
        this.nlpType = nlpType;
        this.dur = dur;
      }

      /**
       * Double.equals compares bit patterns, so 0.0 and -0.0 are unequal and NaN equals NaN,
       * unlike the == operator.
       */
      @Override
      public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof SdkLocationInfo)) return false;
        SdkLocationInfo o = (SdkLocationInfo) other;
        return unknownFields().equals(o.unknownFields())
            && Internal.equals(nlpName, o.nlpName)
            && Internal.equals(lon, o.lon)
            && Internal.equals(lat, o.lat)
            && Internal.equals(acc, o.acc)
            && Internal.equals(utc, o.utc)
            && Internal.equals(nlpType, o.nlpType)
            && Internal.equals(dur, o.dur);
      }

      @Override
      public int hashCode() {
        // Double hashes come from the same bits, consistent with equals, so 0.0 and -0.0 also hash
        // differently.
        int result = hashCode;
        if (result == 0) {
          result = unknownFields().hashCode();
          result = result * 37 + (nlpName != null ? nlpName.hashCode() : 0);
          result = result * 37 + (lon != null ? lon.hashCode() : 0);
          result = result * 37 + (lat != null ? lat.hashCode() : 0);
          result = result * 37 + (acc != null ? acc.hashCode() : 0);
          result = result * 37 + (utc != null ? utc.hashCode() : 0);
          result = result * 37 + (nlpType != null ? nlpType.hashCode() : 0);
          result = result * 37 + (dur != null ? dur.hashCode() : 0);
          hashCode = result;
        }
        return result;
      }

      @Override
      public Builder newBuilder() {
        Builder builder = new Builder();
        builder.nlpName = nlpName;
        builder.lon = lon;
        builder.lat = lat;
        builder.acc = acc;
        builder.utc = utc;
        builder.nlpType = nlpType;
        builder.dur = dur;
        builder.addUnknownFields(unknownFields());
        return builder;
      }

      @Override
      public String toString() {
        StringBuilder builder = new StringBuilder();
        if (nlpName != null) builder.append(", nlpName=").append(nlpName);
        if (lon != null) builder.append(", lon=").append(lon);
        if (lat != null) builder.append(", lat=").append(lat);
        if (acc != null) builder.append(", acc=").append(acc);
        if (utc != null) builder.append(", utc=").append(utc);
        if (nlpType != null) builder.append(", nlpType=").append(nlpType);
        if (dur != null) builder.append(", dur=").append(dur);
        // With only lat=1.5 the text is "SdkLocationInfo{lat=1.5}".
        return builder.replace(0, 2, "SdkLocationInfo{").append('}').toString();
      }

      /**
       * Adapter for SdkLocationInfo.
       */
      private static final class ProtoAdapter_SdkLocationInfo extends ProtoAdapter<SdkLocationInfo> {
        ProtoAdapter_SdkLocationInfo() {
          super(FieldEncoding.LENGTH_DELIMITED, SdkLocationInfo.class);
        }

        @Override
        public SdkLocationInfo decode(ProtoReader reader) throws IOException {
          Builder builder = new Builder();
          long token = reader.beginMessage();
          for (int tag; (tag = reader.nextTag()) != -1;) {
            switch (tag) {
              case 1: builder.nlpName(ProtoAdapter.STRING.decode(reader)); break;
              case 2: builder.lon(ProtoAdapter.DOUBLE.decode(reader)); break;
              case 3: builder.lat(ProtoAdapter.DOUBLE.decode(reader)); break;
              case 4: builder.acc(ProtoAdapter.DOUBLE.decode(reader)); break;
              case 5: builder.utc(ProtoAdapter.INT64.decode(reader)); break;
              case 6: builder.nlpType(ProtoAdapter.STRING.decode(reader)); break;
              case 7: builder.dur(ProtoAdapter.INT64.decode(reader)); break;
              default: {
                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                builder.addUnknownField(tag, fieldEncoding, value);
              }
            }
          }
          reader.endMessage(token);
          return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, SdkLocationInfo value) throws IOException {
          if (value.nlpName != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.nlpName);
          }
          if (value.lon != null) {
            ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.lon);
          }
          if (value.lat != null) {
            ProtoAdapter.DOUBLE.encodeWithTag(writer, 3, value.lat);
          }
          if (value.acc != null) {
            ProtoAdapter.DOUBLE.encodeWithTag(writer, 4, value.acc);
          }
          if (value.utc != null) {
            ProtoAdapter.INT64.encodeWithTag(writer, 5, value.utc);
          }
          if (value.nlpType != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 6, value.nlpType);
          }
          if (value.dur != null) {
            ProtoAdapter.INT64.encodeWithTag(writer, 7, value.dur);
          }
          writer.writeBytes(value.unknownFields());
        }

        @Override
        public int encodedSize(SdkLocationInfo value) {
          // lon and lat cost 9 bytes each, and utc 1000 costs 3 (1 key + 2 varint bytes, since
          // 1000 exceeds 127), for 21 bytes in total.
          return (value.nlpName != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.nlpName) : 0)
              + (value.lon != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(2, value.lon) : 0)
              + (value.lat != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(3, value.lat) : 0)
              + (value.acc != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(4, value.acc) : 0)
              + (value.utc != null ? ProtoAdapter.INT64.encodedSizeWithTag(5, value.utc) : 0)
              + (value.nlpType != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.nlpType) : 0)
              + (value.dur != null ? ProtoAdapter.INT64.encodedSizeWithTag(7, value.dur) : 0)
              + value.unknownFields().size();
        }

        @Override
        public SdkLocationInfo redact(SdkLocationInfo value) {
          Builder builder = value.newBuilder();
          builder.clearUnknownFields();
          return builder.build();
        }
      }

      /**
       * Mutable collector for SdkLocationInfo; null in any setter marks the field absent.
       */
      public static final class Builder extends Message.Builder<SdkLocationInfo, Builder> {
        public String nlpName;

        public Double lon;

        public Double lat;

        public Double acc;

        public Long utc;

        public String nlpType;

        public Long dur;

        public Builder() {
        }

        public Builder nlpName(String nlpName) {
          this.nlpName = nlpName;
          return this;
        }

        public Builder lon(Double lon) {
          this.lon = lon;
          return this;
        }

        public Builder lat(Double lat) {
          this.lat = lat;
          return this;
        }

        public Builder acc(Double acc) {
          this.acc = acc;
          return this;
        }

        public Builder utc(Long utc) {
          this.utc = utc;
          return this;
        }

        public Builder nlpType(String nlpType) {
          this.nlpType = nlpType;
          return this;
        }

        public Builder dur(Long dur) {
          this.dur = dur;
          return this;
        }

        @Override
        public SdkLocationInfo build() {
          return new SdkLocationInfo(nlpName, lon, lat, acc, utc, nlpType, dur, super.buildUnknownFields());
        }
      }
    }

    /**
     * Immutable record, the element type of SpareInfo.gpsList (tag 9). It holds one string, two
     * doubles, two floats and an int64, all optional.
     */
    public static final class GpsLocationInfo extends Message<GpsLocationInfo, GpsLocationInfo.Builder> {
      /**
       * SpareInfo's adapter calls this once per tag-9 record.
       */
      public static final ProtoAdapter<GpsLocationInfo> ADAPTER = new ProtoAdapter_GpsLocationInfo();

      private static final long serialVersionUID = 0L;

      public static final String DEFAULT_PROVIDER = "";

      public static final Double DEFAULT_LON = 0.0D;

      public static final Double DEFAULT_LAT = 0.0D;

      /**
       * Float, unlike SdkLocationInfo.DEFAULT_ACC, which is a Double; the matching fields also
       * differ on the wire (four fixed bytes against eight).
       */
      public static final Float DEFAULT_ACC = 0.0F;

      public static final Float DEFAULT_SPEED = 0.0F;

      public static final Long DEFAULT_UTC = 0L;

      public final String provider;

      public final Double lon;

      public final Double lat;

      /**
       * Tag 4, float, costing 5 bytes with its key when present.
       */
      public final Float acc;

      /**
       * Tag 5, float.
       */
      public final Float speed;

      /**
       * Tag 6, int64.
       */
      public final Long utc;

      /**
       * Convenience constructor with no unknown fields.
       */
      public GpsLocationInfo(String provider, Double lon, Double lat, Float acc, Float speed,
          Long utc) {
        this(provider, lon, lat, acc, speed, utc, ByteString.EMPTY);
      }

      /**
       * Full constructor; it only assigns values.
       */
      public GpsLocationInfo(String provider, Double lon, Double lat, Float acc, Float speed,
          Long utc, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.provider = provider;
        this.lon = lon;
        this.lat = lat;
        this.acc = acc;
        this.speed = speed;
        this.utc = utc;
      }

      /**
       * Float.equals and Double.equals compare bit patterns, so -0.0 and 0.0 differ here too.
       */
      @Override
      public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GpsLocationInfo)) return false;
        GpsLocationInfo o = (GpsLocationInfo) other;
        return unknownFields().equals(o.unknownFields())
            && Internal.equals(provider, o.provider)
            && Internal.equals(lon, o.lon)
            && Internal.equals(lat, o.lat)
            && Internal.equals(acc, o.acc)
            && Internal.equals(speed, o.speed)
            && Internal.equals(utc, o.utc);
      }

      @Override
      public int hashCode() {
        // Cached hash over the unknown fields and all six fields, following the same 37-multiplier
        // pattern.
        int result = hashCode;
        if (result == 0) {
          result = unknownFields().hashCode();
          result = result * 37 + (provider != null ? provider.hashCode() : 0);
          result = result * 37 + (lon != null ? lon.hashCode() : 0);
          result = result * 37 + (lat != null ? lat.hashCode() : 0);
          result = result * 37 + (acc != null ? acc.hashCode() : 0);
          result = result * 37 + (speed != null ? speed.hashCode() : 0);
          result = result * 37 + (utc != null ? utc.hashCode() : 0);
          hashCode = result;
        }
        return result;
      }

      @Override
      public Builder newBuilder() {
        Builder builder = new Builder();
        builder.provider = provider;
        builder.lon = lon;
        builder.lat = lat;
        builder.acc = acc;
        builder.speed = speed;
        builder.utc = utc;
        builder.addUnknownFields(unknownFields());
        return builder;
      }

      @Override
      public String toString() {
        StringBuilder builder = new StringBuilder();
        if (provider != null) builder.append(", provider=").append(provider);
        if (lon != null) builder.append(", lon=").append(lon);
        if (lat != null) builder.append(", lat=").append(lat);
        if (acc != null) builder.append(", acc=").append(acc);
        if (speed != null) builder.append(", speed=").append(speed);
        if (utc != null) builder.append(", utc=").append(utc);
        // With only speed=2.0 the text is "GpsLocationInfo{speed=2.0}".
        return builder.replace(0, 2, "GpsLocationInfo{").append('}').toString();
      }

      /**
       * Adapter for GpsLocationInfo.
       */
      private static final class ProtoAdapter_GpsLocationInfo extends ProtoAdapter<GpsLocationInfo> {
        ProtoAdapter_GpsLocationInfo() {
          super(FieldEncoding.LENGTH_DELIMITED, GpsLocationInfo.class);
        }

        @Override
        public GpsLocationInfo decode(ProtoReader reader) throws IOException {
          Builder builder = new Builder();
          long token = reader.beginMessage();
          for (int tag; (tag = reader.nextTag()) != -1;) {
            switch (tag) {
              case 1: builder.provider(ProtoAdapter.STRING.decode(reader)); break;
              case 2: builder.lon(ProtoAdapter.DOUBLE.decode(reader)); break;
              case 3: builder.lat(ProtoAdapter.DOUBLE.decode(reader)); break;
              case 4: builder.acc(ProtoAdapter.FLOAT.decode(reader)); break;
              case 5: builder.speed(ProtoAdapter.FLOAT.decode(reader)); break;
              case 6: builder.utc(ProtoAdapter.INT64.decode(reader)); break;
              default: {
                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                builder.addUnknownField(tag, fieldEncoding, value);
              }
            }
          }
          reader.endMessage(token);
          return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, GpsLocationInfo value) throws IOException {
          if (value.provider != null) {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.provider);
          }
          if (value.lon != null) {
            ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.lon);
          }
          if (value.lat != null) {
            ProtoAdapter.DOUBLE.encodeWithTag(writer, 3, value.lat);
          }
          if (value.acc != null) {
            ProtoAdapter.FLOAT.encodeWithTag(writer, 4, value.acc);
          }
          if (value.speed != null) {
            ProtoAdapter.FLOAT.encodeWithTag(writer, 5, value.speed);
          }
          if (value.utc != null) {
            ProtoAdapter.INT64.encodeWithTag(writer, 6, value.utc);
          }
          writer.writeBytes(value.unknownFields());
        }

        @Override
        public int encodedSize(GpsLocationInfo value) {
          // A 3-character ASCII provider (5 bytes) plus acc and speed (5 bytes each) gives 15
          // bytes.
          return (value.provider != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.provider) : 0)
              + (value.lon != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(2, value.lon) : 0)
              + (value.lat != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(3, value.lat) : 0)
              + (value.acc != null ? ProtoAdapter.FLOAT.encodedSizeWithTag(4, value.acc) : 0)
              + (value.speed != null ? ProtoAdapter.FLOAT.encodedSizeWithTag(5, value.speed) : 0)
              + (value.utc != null ? ProtoAdapter.INT64.encodedSizeWithTag(6, value.utc) : 0)
              + value.unknownFields().size();
        }

        @Override
        public GpsLocationInfo redact(GpsLocationInfo value) {
          Builder builder = value.newBuilder();
          builder.clearUnknownFields();
          return builder.build();
        }
      }

      /**
       * Mutable collector for GpsLocationInfo; null in any setter marks the field absent.
       */
      public static final class Builder extends Message.Builder<GpsLocationInfo, Builder> {
        public String provider;

        public Double lon;

        public Double lat;

        public Float acc;

        public Float speed;

        public Long utc;

        public Builder() {
        }

        public Builder provider(String provider) {
          this.provider = provider;
          return this;
        }

        public Builder lon(Double lon) {
          this.lon = lon;
          return this;
        }

        public Builder lat(Double lat) {
          this.lat = lat;
          return this;
        }

        public Builder acc(Float acc) {
          this.acc = acc;
          return this;
        }

        public Builder speed(Float speed) {
          this.speed = speed;
          return this;
        }

        public Builder utc(Long utc) {
          this.utc = utc;
          return this;
        }

        @Override
        public GpsLocationInfo build() {
          return new GpsLocationInfo(provider, lon, lat, acc, speed, utc, super.buildUnknownFields());
        }
      }
    }
  }
}
