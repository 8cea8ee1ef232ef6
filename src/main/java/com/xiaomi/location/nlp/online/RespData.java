/*
 * Defines a tree of immutable protobuf messages for the Wire runtime: a root message with eleven
 * tagged fields, three of which hold nested messages (PositionInfo, RegeoInfo with its own
 * ComponentInfo, and IndoorInfo with its own PoiInfo). Each type pairs a value class with a
 * mutable Builder and a private ProtoAdapter. Decoding reads tags into a Builder and calls build()
 * once at the end. Encoding writes the present fields in tag order and then appends any unknown
 * bytes. Nested types are handled by delegating to their own static ADAPTER, so reading, writing,
 * sizing and redacting all recurse down the same tree.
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

/**
 * Root message of the tree. Instances cannot change once built, which lets the hash be cached and
 * lets copies share nested messages. Fields map to tags 1 through 11 in declaration order, as the
 * adapter at the bottom of the class shows.
 */
public final class RespData extends Message<RespData, RespData.Builder> {
  private static final long serialVersionUID = 0L;

  /**
   * Shared codec for this type. The constructor hands it to the Message superclass, which uses it
   * whenever the message is serialized.
   */
  public static final ProtoAdapter<RespData> ADAPTER = new ProtoAdapter_RespData();

  /**
   * These are the proto defaults for the scalar fields. Decoding does not fill them in: a tag
   * missing from the wire leaves the field null in the built message.
   */
  public static final Boolean DEFAULT_ERR = false;

  public static final Integer DEFAULT_INFOCODE = 0;

  public static final String DEFAULT_INFO = "";

  public static final Long DEFAULT_TS = 0L;

  /**
   * Both defaults are the same boxed zero, so this constant refers to the same Long object as
   * DEFAULT_TS.
   */
  public static final Long DEFAULT_UTS = DEFAULT_TS;

  public static final String DEFAULT_COORD = "";

  /**
   * DEFAULT_ACCURACY, and DEFAULT_ROLE after it, chain back to DEFAULT_INFOCODE, so all three are
   * one boxed Integer zero.
   */
  public static final Integer DEFAULT_ACCURACY = DEFAULT_INFOCODE;

  public static final Integer DEFAULT_ROLE = DEFAULT_ACCURACY;

  /**
   * Every field is nullable. Null means the tag was absent, and encode, encodedSize and toString
   * all skip it.
   */
  public final Boolean err;

  public final Integer infocode;

  public final String info;

  public final Long ts;

  public final Long uts;

  public final String coord;

  /**
   * Nested message fields hold immutable instances, so this message and a builder made from it can
   * share them without either side seeing changes.
   */
  public final PositionInfo position;

  public final Integer accuracy;

  public final Integer role;

  public final RegeoInfo regeo;

  public final IndoorInfo indoor;

  /**
   * Convenience constructor for a message with no unknown tags; it delegates with
   * ByteString.EMPTY.
   */
  public RespData(Boolean err, Integer infocode, String info, Long ts, Long uts,
      String coord, PositionInfo position, Integer accuracy, Integer role, RegeoInfo regeo,
      IndoorInfo indoor) {
    this(err, infocode, info, ts, uts, coord, position, accuracy, role, regeo, indoor, ByteString.EMPTY);
  }

  /**
   * Full constructor, reached through Builder.build and so through decode. unknownFields carries
   * the raw bytes of tags this class does not recognize, so they survive a decode followed by an
   * encode.
   */
  public RespData(Boolean err, Integer infocode, String info, Long ts, Long uts,
      String coord, PositionInfo position, Integer accuracy, Integer role, RegeoInfo regeo,
      IndoorInfo indoor, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.err = err;
    this.infocode = infocode;
    this.info = info;
    this.ts = ts;
    this.uts = uts;
    this.coord = coord;
    this.position = position;
    this.accuracy = accuracy;
    this.role = role;
    this.regeo = regeo;
    this.indoor = indoor;
  }

  @Override
  public boolean equals(Object other) {
    // The identity check avoids walking every field when an instance is compared with itself.
    if (other == this) return true;
    if (!(other instanceof RespData)) return false;
    RespData o = (RespData) other;
    // Unknown bytes are compared first and count toward equality. Two messages with identical
    // known fields but different leftover tags are therefore not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(err, o.err)
        && Internal.equals(infocode, o.infocode)
        && Internal.equals(info, o.info)
        && Internal.equals(ts, o.ts)
        && Internal.equals(uts, o.uts)
        && Internal.equals(coord, o.coord)
        && Internal.equals(position, o.position)
        && Internal.equals(accuracy, o.accuracy)
        && Internal.equals(role, o.role)
        && Internal.equals(regeo, o.regeo)
        && Internal.equals(indoor, o.indoor);
  }

  @Override
  public int hashCode() {
    // hashCode is the cache field inherited from Message, and 0 means not yet computed. A hash
    // that really is 0 gets recomputed on every call, which costs time but gives the same answer.
    int result = hashCode;
    if (result == 0) {
      // Starts from the unknown-field hash and folds in each field with multiplier 37, using 0 for
      // null. For example, with only err=true set and unknown hash h, the result is (h*37 + 1231)
      // multiplied by 37 ten more times, with int overflow wrapping.
      result = unknownFields().hashCode();
      result = result * 37 + (err != null ? err.hashCode() : 0);
      result = result * 37 + (infocode != null ? infocode.hashCode() : 0);
      result = result * 37 + (info != null ? info.hashCode() : 0);
      result = result * 37 + (ts != null ? ts.hashCode() : 0);
      result = result * 37 + (uts != null ? uts.hashCode() : 0);
      result = result * 37 + (coord != null ? coord.hashCode() : 0);
      result = result * 37 + (position != null ? position.hashCode() : 0);
      result = result * 37 + (accuracy != null ? accuracy.hashCode() : 0);
      result = result * 37 + (role != null ? role.hashCode() : 0);
      result = result * 37 + (regeo != null ? regeo.hashCode() : 0);
      result = result * 37 + (indoor != null ? indoor.hashCode() : 0);
      // Caching holds because every field is final and each nested message is itself immutable.
      hashCode = result;
    }
    return result;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.err = err;
    builder.infocode = infocode;
    builder.info = info;
    builder.ts = ts;
    builder.uts = uts;
    builder.coord = coord;
    builder.position = position;
    builder.accuracy = accuracy;
    builder.role = role;
    builder.regeo = regeo;
    builder.indoor = indoor;
    // Without this line, a message rebuilt from the builder would lose the tags this class does
    // not recognize.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public String toString() {
    // Each present field is appended with a leading ", " separator, so the buffer always starts
    // with two characters that the last line replaces.
    StringBuilder builder = new StringBuilder();
    if (err != null) builder.append(", err=").append(err);
    if (infocode != null) builder.append(", infocode=").append(infocode);
    if (info != null) builder.append(", info=").append(info);
    if (ts != null) builder.append(", ts=").append(ts);
    if (uts != null) builder.append(", uts=").append(uts);
    if (coord != null) builder.append(", coord=").append(coord);
    if (position != null) builder.append(", position=").append(position);
    if (accuracy != null) builder.append(", accuracy=").append(accuracy);
    if (role != null) builder.append(", role=").append(role);
    if (regeo != null) builder.append(", regeo=").append(regeo);
    if (indoor != null) builder.append(", indoor=").append(indoor);
    // The replace swaps those first two characters for the type name and brace: ", err=true,
    // infocode=5" becomes "RespData{err=true, infocode=5}". If every field is null the buffer is
    // empty, replace clamps its end to length 0, and the result is "RespData{}".
    return builder.replace(0, 2, "RespData{").append('}').toString();
  }

  /**
   * Mutable staging object with public fields. Setters return the builder for chaining, and
   * build() freezes the current values into a new RespData. Nothing is validated, so any mix of
   * nulls is accepted.
   */
  public static final class Builder extends Message.Builder<RespData, Builder> {
    public Boolean err;

    public Integer infocode;

    public String info;

    public Long ts;

    public Long uts;

    public String coord;

    public PositionInfo position;

    public Integer accuracy;

    public Integer role;

    public RegeoInfo regeo;

    public IndoorInfo indoor;

    public Builder() {
    }

    /**
     * Setters store the argument as given. Passing null clears the field, and calling a setter
     * twice keeps only the last value.
     */
    public Builder err(Boolean err) {
      this.err = err;
      return this;
    }

    public Builder infocode(Integer infocode) {
      this.infocode = infocode;
      return this;
    }

    public Builder info(String info) {
      this.info = info;
      return this;
    }

    public Builder ts(Long ts) {
      this.ts = ts;
      return this;
    }

    public Builder uts(Long uts) {
      this.uts = uts;
      return this;
    }

    public Builder coord(String coord) {
      this.coord = coord;
      return this;
    }

    public Builder position(PositionInfo position) {
      this.position = position;
      return this;
    }

    public Builder accuracy(Integer accuracy) {
      this.accuracy = accuracy;
      return this;
    }

    public Builder role(Integer role) {
      this.role = role;
      return this;
    }

    public Builder regeo(RegeoInfo regeo) {
      this.regeo = regeo;
      return this;
    }

    public Builder indoor(IndoorInfo indoor) {
      this.indoor = indoor;
      return this;
    }

    @Override
    public RespData build() {
      // buildUnknownFields returns the bytes collected through addUnknownField during decode, or
      // through addUnknownFields in newBuilder, so unknown tags pass from the reader into the
      // message.
      return new RespData(err, infocode, info, ts, uts, coord, position, accuracy, role, regeo, indoor, super.buildUnknownFields());
    }
  }

  /**
   * Position information
   */
  public static final class PositionInfo extends Message<PositionInfo, PositionInfo.Builder> {
    private static final long serialVersionUID = 0L;

    /**
     * Message of two doubles at tags 1 and 2. Both use the fixed 64-bit wire type, so each present
     * value costs exactly 9 bytes: key byte 9 (or 17 for tag 2) plus eight data bytes.
     */
    public static final ProtoAdapter<PositionInfo> ADAPTER = new ProtoAdapter_PositionInfo();

    public static final Double DEFAULT_LNG = 0.0D;

    /**
     * Aliases DEFAULT_LNG, so both constants are the same boxed 0.0.
     */
    public static final Double DEFAULT_LAT = DEFAULT_LNG;

    public final Double lng;

    public final Double lat;

    public PositionInfo(Double lng, Double lat) {
      this(lng, lat, ByteString.EMPTY);
    }

    /**
     * Keeps unknown bytes so that tags other than 1 and 2 are written back out unchanged.
     */
    public PositionInfo(Double lng, Double lat, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.lng = lng;
      this.lat = lat;
    }

    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof PositionInfo)) return false;
      PositionInfo o = (PositionInfo) other;
      // Unknown bytes are checked first, then both doubles through Internal.equals, in declaration
      // order.
      return unknownFields().equals(o.unknownFields())
          && Internal.equals(lng, o.lng)
          && Internal.equals(lat, o.lat);
    }

    @Override
    public int hashCode() {
      // Uses the same cached scheme as the root. With unknown hash h, lng set and lat null, the
      // result is (h*37 + lng.hashCode())*37.
      int result = hashCode;
      if (result == 0) {
        result = unknownFields().hashCode();
        result = result * 37 + (lng != null ? lng.hashCode() : 0);
        result = result * 37 + (lat != null ? lat.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    @Override
    public Builder newBuilder() {
      // Fresh builder with both values and the unknown bytes, so build() on it without edits gives
      // an equal message.
      Builder builder = new Builder();
      builder.lng = lng;
      builder.lat = lat;
      builder.addUnknownFields(unknownFields());
      return builder;
    }

    @Override
    public String toString() {
      // With only lng=1.5 set, this yields "PositionInfo{lng=1.5}"; with neither set,
      // "PositionInfo{}".
      StringBuilder builder = new StringBuilder();
      if (lng != null) builder.append(", lng=").append(lng);
      if (lat != null) builder.append(", lat=").append(lat);
      return builder.replace(0, 2, "PositionInfo{").append('}').toString();
    }

    /**
     * Builder with two public fields. build() accepts nulls for either one.
     */
    public static final class Builder extends Message.Builder<PositionInfo, Builder> {
      public Double lng;

      public Double lat;

      public Builder() {
      }

      public Builder lng(Double lng) {
        this.lng = lng;
        return this;
      }

      public Builder lat(Double lat) {
        this.lat = lat;
        return this;
      }

      @Override
      public PositionInfo build() {
        return new PositionInfo(lng, lat, super.buildUnknownFields());
      }
    }

    /**
     * LENGTH_DELIMITED tells the runtime that a PositionInfo embedded in another message is
     * written as a length-prefixed block, as RespData does at tag 7.
     */
    private static final class ProtoAdapter_PositionInfo extends ProtoAdapter<PositionInfo> {
      ProtoAdapter_PositionInfo() {
        super(FieldEncoding.LENGTH_DELIMITED, PositionInfo.class);
      }

      @Override
      public PositionInfo decode(ProtoReader reader) throws IOException {
        Builder builder = new Builder();
        // beginMessage returns a token marking where this message ends. Handing it back to
        // endMessage after the loop closes the nested read, so the two calls must stay paired.
        long token = reader.beginMessage();
        // nextTag returns -1 once the message bounds are reached. Each case must fully consume its
        // value before the loop asks for the next tag.
        for (int tag; (tag = reader.nextTag()) != -1;) {
          switch (tag) {
            // If a tag appears twice, the later value replaces the earlier one, because the setter
            // simply overwrites.
            case 1: builder.lng(ProtoAdapter.DOUBLE.decode(reader)); break;
            case 2: builder.lat(ProtoAdapter.DOUBLE.decode(reader)); break;
            // For unrecognized tags, peekFieldEncoding reports the wire type, the matching raw
            // adapter reads the value, and the builder records it so re-encoding reproduces it.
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
      public void encode(ProtoWriter writer, PositionInfo value) throws IOException {
        // Writes fields in tag order and only when non-null; the unknown bytes go last, exactly as
        // they were read.
        if (value.lng != null) ProtoAdapter.DOUBLE.encodeWithTag(writer, 1, value.lng);
        if (value.lat != null) ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.lat);
        writer.writeBytes(value.unknownFields());
      }

      @Override
      public int encodedSize(PositionInfo value) {
        // This must mirror encode exactly, because an enclosing message uses the result as the
        // length prefix. A field written by encode but left out here would corrupt the parent.
        // With both values set and no unknown bytes, the size is 9 + 9 = 18.
        return (value.lng != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(1, value.lng) : 0)
            + (value.lat != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(2, value.lat) : 0)
            + value.unknownFields().size();
      }

      @Override
      public PositionInfo redact(PositionInfo value) {
        // No field here is marked redacted, so redaction keeps lng and lat and only drops the
        // unknown bytes.
        PositionInfo.Builder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
      }
    }
  }

  /**
   * Regeo information
   */
  public static final class RegeoInfo extends Message<RegeoInfo, RegeoInfo.Builder> {
    private static final long serialVersionUID = 0L;

    /**
     * Three strings at tags 1 to 3 plus a nested ComponentInfo at tag 4. Each string costs one key
     * byte, a varint length and its UTF-8 bytes, so a 6-byte citycode takes 1 + 1 + 6 = 8 bytes.
     */
    public static final ProtoAdapter<RegeoInfo> ADAPTER = new ProtoAdapter_RegeoInfo();

    /**
     * Empty-string defaults. An absent tag still decodes to null, not to "".
     */
    public static final String DEFAULT_CITYCODE = "";

    public static final String DEFAULT_ADCODE = "";

    public static final String DEFAULT_DESC = "";

    public final String citycode;

    public final String adcode;

    public final String desc;

    /**
     * The only nested message in this type. It is shared by reference between copies and redacted
     * recursively.
     */
    public final ComponentInfo component;

    public RegeoInfo(String citycode, String adcode, String desc, ComponentInfo component) {
      this(citycode, adcode, desc, component, ByteString.EMPTY);
    }

    /**
     * Receives the unknown bytes gathered by the builder during decode.
     */
    public RegeoInfo(String citycode, String adcode, String desc, ComponentInfo component,
        ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.citycode = citycode;
      this.adcode = adcode;
      this.desc = desc;
      this.component = component;
    }

    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof RegeoInfo)) return false;
      RegeoInfo o = (RegeoInfo) other;
      // component is compared through its own equals, so unknown bytes inside the nested message
      // also affect the result.
      return unknownFields().equals(o.unknownFields())
          && Internal.equals(citycode, o.citycode)
          && Internal.equals(adcode, o.adcode)
          && Internal.equals(desc, o.desc)
          && Internal.equals(component, o.component);
    }

    @Override
    public int hashCode() {
      // component.hashCode() uses the nested message's own cached hash, so each node in the tree
      // is hashed at most once, unless its hash comes out as 0.
      int result = hashCode;
      if (result == 0) {
        result = unknownFields().hashCode();
        result = result * 37 + (citycode != null ? citycode.hashCode() : 0);
        result = result * 37 + (adcode != null ? adcode.hashCode() : 0);
        result = result * 37 + (desc != null ? desc.hashCode() : 0);
        result = result * 37 + (component != null ? component.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    @Override
    public Builder newBuilder() {
      // Copies the three strings, the component reference and the unknown bytes into a new
      // builder.
      Builder builder = new Builder();
      builder.citycode = citycode;
      builder.adcode = adcode;
      builder.desc = desc;
      builder.component = component;
      builder.addUnknownFields(unknownFields());
      return builder;
    }

    @Override
    public String toString() {
      // The nested component prints through its own toString, giving, for example,
      // "RegeoInfo{adcode=x, component=ComponentInfo{city=y}}".
      StringBuilder builder = new StringBuilder();
      if (citycode != null) builder.append(", citycode=").append(citycode);
      if (adcode != null) builder.append(", adcode=").append(adcode);
      if (desc != null) builder.append(", desc=").append(desc);
      if (component != null) builder.append(", component=").append(component);
      return builder.replace(0, 2, "RegeoInfo{").append('}').toString();
    }

    /**
     * Builder for RegeoInfo. Setting component to null drops tag 4 from the next encode.
     */
    public static final class Builder extends Message.Builder<RegeoInfo, Builder> {
      public String citycode;

      public String adcode;

      public String desc;

      public ComponentInfo component;

      public Builder() {
      }

      public Builder citycode(String citycode) {
        this.citycode = citycode;
        return this;
      }

      public Builder adcode(String adcode) {
        this.adcode = adcode;
        return this;
      }

      public Builder desc(String desc) {
        this.desc = desc;
        return this;
      }

      public Builder component(ComponentInfo component) {
        this.component = component;
        return this;
      }

      @Override
      public RegeoInfo build() {
        // Freezes the four values and the collected unknown bytes into a new immutable RegeoInfo.
        return new RegeoInfo(citycode, adcode, desc, component, super.buildUnknownFields());
      }
    }

    /**
     * Registered as length-delimited because RespData embeds this message at tag 10.
     */
    private static final class ProtoAdapter_RegeoInfo extends ProtoAdapter<RegeoInfo> {
      ProtoAdapter_RegeoInfo() {
        super(FieldEncoding.LENGTH_DELIMITED, RegeoInfo.class);
      }

      @Override
      public RegeoInfo decode(ProtoReader reader) throws IOException {
        Builder builder = new Builder();
        // Opens the message bounds. The token must reach endMessage below after the loop.
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1;) {
          switch (tag) {
            case 1: builder.citycode(ProtoAdapter.STRING.decode(reader)); break;
            case 2: builder.adcode(ProtoAdapter.STRING.decode(reader)); break;
            case 3: builder.desc(ProtoAdapter.STRING.decode(reader)); break;
            // Tag 4 recurses into ComponentInfo's adapter, which reads only within the nested
            // length prefix and returns a finished ComponentInfo.
            case 4: builder.component(ComponentInfo.ADAPTER.decode(reader)); break;
            // Unknown tags are kept with their wire type, so a sender's additional fields pass
            // through a decode and encode unchanged.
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
      public void encode(ProtoWriter writer, RegeoInfo value) throws IOException {
        // Strings go out in tag order, skipping nulls. An empty string is still written, because
        // only null is skipped.
        if (value.citycode != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.citycode);
        if (value.adcode != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.adcode);
        if (value.desc != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.desc);
        // The nested component is written under tag 4, with a length prefix taken from
        // ComponentInfo's encodedSize.
        if (value.component != null) ComponentInfo.ADAPTER.encodeWithTag(writer, 4, value.component);
        writer.writeBytes(value.unknownFields());
      }

      @Override
      public int encodedSize(RegeoInfo value) {
        // Must match encode term for term. For example, a 6-byte citycode and nothing else gives
        // 8, and adding an empty adcode adds 2 more (key plus zero length).
        return (value.citycode != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.citycode) : 0)
            + (value.adcode != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.adcode) : 0)
            + (value.desc != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.desc) : 0)
            + (value.component != null ? ComponentInfo.ADAPTER.encodedSizeWithTag(4, value.component) : 0)
            + value.unknownFields().size();
      }

      @Override
      public RegeoInfo redact(RegeoInfo value) {
        RegeoInfo.Builder builder = value.newBuilder();
        // component is redacted before its reference is stored back, so unknown bytes are stripped
        // at every level, not only at the top.
        if (builder.component != null) builder.component = ComponentInfo.ADAPTER.redact(builder.component);
        // Removes unknown bytes collected by this builder, including any copied from the original
        // by newBuilder.
        builder.clearUnknownFields();
        return builder.build();
      }
    }

    /**
     * Detail Component information
     */
    public static final class ComponentInfo extends Message<ComponentInfo, ComponentInfo.Builder> {
      private static final long serialVersionUID = 0L;

      /**
       * Seven strings at tags 1 to 7 and one float at tag 8. The float uses the fixed 32-bit wire
       * type, so a present distance always costs 5 bytes: key 69 plus four data bytes.
       */
      public static final ProtoAdapter<ComponentInfo> ADAPTER = new ProtoAdapter_ComponentInfo();

      public static final String DEFAULT_COUNTRY = "";

      public static final String DEFAULT_PROVINCE = "";

      public static final String DEFAULT_CITY = "";

      public static final String DEFAULT_DISTRICT = "";

      public static final String DEFAULT_TOWNSHIP = "";

      public static final String DEFAULT_STREET = "";

      public static final String DEFAULT_NUMBER = "";

      public static final Float DEFAULT_DISTANCE = 0.0F;

      public final String country;

      public final String province;

      public final String city;

      public final String district;

      public final String township;

      public final String street;

      public final String number;

      /**
       * A boxed Float, so an absent tag (null) stays distinct from an explicit 0.0F.
       */
      public final Float distance;

      public ComponentInfo(String country, String province, String city, String district,
          String township, String street, String number, Float distance) {
        // Short form with no unknown bytes.
        this(country, province, city, district, township, street, number, distance, ByteString.EMPTY);
      }

      public ComponentInfo(String country, String province, String city, String district,
          String township, String street, String number, Float distance, ByteString unknownFields) {
        // The superclass keeps the adapter and the unknown bytes; the eight fields are stored
        // below without checks.
        super(ADAPTER, unknownFields);
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.township = township;
        this.street = street;
        this.number = number;
        this.distance = distance;
      }

      @Override
      public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ComponentInfo)) return false;
        ComponentInfo o = (ComponentInfo) other;
        // Compares unknown bytes first, then all eight fields in declaration order; the first
        // mismatch ends the comparison.
        return unknownFields().equals(o.unknownFields())
            && Internal.equals(country, o.country)
            && Internal.equals(province, o.province)
            && Internal.equals(city, o.city)
            && Internal.equals(district, o.district)
            && Internal.equals(township, o.township)
            && Internal.equals(street, o.street)
            && Internal.equals(number, o.number)
            && Internal.equals(distance, o.distance);
      }

      @Override
      public int hashCode() {
        // Folding order matters: each earlier field is multiplied by 37 once for every later
        // field, so country's hash is scaled by 37 to the 7th power before the sum is stored.
        int result = hashCode;
        if (result == 0) {
          result = unknownFields().hashCode();
          result = result * 37 + (country != null ? country.hashCode() : 0);
          result = result * 37 + (province != null ? province.hashCode() : 0);
          result = result * 37 + (city != null ? city.hashCode() : 0);
          result = result * 37 + (district != null ? district.hashCode() : 0);
          result = result * 37 + (township != null ? township.hashCode() : 0);
          result = result * 37 + (street != null ? street.hashCode() : 0);
          result = result * 37 + (number != null ? number.hashCode() : 0);
          result = result * 37 + (distance != null ? distance.hashCode() : 0);
          hashCode = result;
        }
        return result;
      }

      @Override
      public Builder newBuilder() {
        // Copies all eight fields and the unknown bytes; build() on the untouched builder yields
        // an equal message.
        Builder builder = new Builder();
        builder.country = country;
        builder.province = province;
        builder.city = city;
        builder.district = district;
        builder.township = township;
        builder.street = street;
        builder.number = number;
        builder.distance = distance;
        builder.addUnknownFields(unknownFields());
        return builder;
      }

      @Override
      public String toString() {
        // Only set fields print, so with just city and distance set, the result reads
        // "ComponentInfo{city=..., distance=...}".
        StringBuilder builder = new StringBuilder();
        if (country != null) builder.append(", country=").append(country);
        if (province != null) builder.append(", province=").append(province);
        if (city != null) builder.append(", city=").append(city);
        if (district != null) builder.append(", district=").append(district);
        if (township != null) builder.append(", township=").append(township);
        if (street != null) builder.append(", street=").append(street);
        if (number != null) builder.append(", number=").append(number);
        if (distance != null) builder.append(", distance=").append(distance);
        return builder.replace(0, 2, "ComponentInfo{").append('}').toString();
      }

      /**
       * Builder for ComponentInfo with eight public fields. Any may be left null.
       */
      public static final class Builder extends Message.Builder<ComponentInfo, Builder> {
        public String country;

        public String province;

        public String city;

        public String district;

        public String township;

        public String street;

        public String number;

        public Float distance;

        public Builder() {
        }

        public Builder country(String country) {
          this.country = country;
          return this;
        }

        public Builder province(String province) {
          this.province = province;
          return this;
        }

        public Builder city(String city) {
          this.city = city;
          return this;
        }

        public Builder district(String district) {
          this.district = district;
          return this;
        }

        public Builder township(String township) {
          this.township = township;
          return this;
        }

        public Builder street(String street) {
          this.street = street;
          return this;
        }

        public Builder number(String number) {
          this.number = number;
          return this;
        }

        /**
         * Stores the boxed value, so null and 0.0F lead to different encodings: nothing versus 5
         * bytes.
         */
        public Builder distance(Float distance) {
          this.distance = distance;
          return this;
        }

        @Override
        public ComponentInfo build() {
          // Passes the fields in constructor order. Reordering the arguments would silently swap
          // strings, since seven share the type String.
          return new ComponentInfo(country, province, city, district, township, street, number, distance, super.buildUnknownFields());
        }
      }

      /**
       * Length-delimited, because RegeoInfo embeds this message at tag 4.
       */
      private static final class ProtoAdapter_ComponentInfo extends ProtoAdapter<ComponentInfo> {
        ProtoAdapter_ComponentInfo() {
          super(FieldEncoding.LENGTH_DELIMITED, ComponentInfo.class);
        }

        @Override
        public ComponentInfo decode(ProtoReader reader) throws IOException {
          Builder builder = new Builder();
          // The token from beginMessage bounds the loop to this nested message's bytes.
          long token = reader.beginMessage();
          for (int tag; (tag = reader.nextTag()) != -1;) {
            switch (tag) {
              case 1: builder.country(ProtoAdapter.STRING.decode(reader)); break;
              case 2: builder.province(ProtoAdapter.STRING.decode(reader)); break;
              case 3: builder.city(ProtoAdapter.STRING.decode(reader)); break;
              case 4: builder.district(ProtoAdapter.STRING.decode(reader)); break;
              case 5: builder.township(ProtoAdapter.STRING.decode(reader)); break;
              case 6: builder.street(ProtoAdapter.STRING.decode(reader)); break;
              case 7: builder.number(ProtoAdapter.STRING.decode(reader)); break;
              // Tag 8 reads a fixed 32-bit float. The tag-to-type mapping in this switch must
              // match what the peer encodes for each tag.
              case 8: builder.distance(ProtoAdapter.FLOAT.decode(reader)); break;
              // Tags 9 and above, and any others not listed, are kept as unknown bytes rather than
              // rejected.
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
        public void encode(ProtoWriter writer, ComponentInfo value) throws IOException {
          // Writes the present fields in tag order 1 to 8 and then the unknown bytes.
          if (value.country != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.country);
          if (value.province != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.province);
          if (value.city != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.city);
          if (value.district != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.district);
          if (value.township != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.township);
          if (value.street != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.street);
          if (value.number != null) ProtoAdapter.STRING.encodeWithTag(writer, 7, value.number);
          if (value.distance != null) ProtoAdapter.FLOAT.encodeWithTag(writer, 8, value.distance);
          writer.writeBytes(value.unknownFields());
        }

        @Override
        public int encodedSize(ComponentInfo value) {
          // The sum of the per-field sizes plus the unknown bytes. This must stay in step with
          // encode, or the length prefix written by RegeoInfo would be wrong.
          return (value.country != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.country) : 0)
              + (value.province != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.province) : 0)
              + (value.city != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.city) : 0)
              + (value.district != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.district) : 0)
              + (value.township != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.township) : 0)
              + (value.street != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.street) : 0)
              + (value.number != null ? ProtoAdapter.STRING.encodedSizeWithTag(7, value.number) : 0)
              + (value.distance != null ? ProtoAdapter.FLOAT.encodedSizeWithTag(8, value.distance) : 0)
              + value.unknownFields().size();
        }

        @Override
        public ComponentInfo redact(ComponentInfo value) {
          // ComponentInfo has no nested messages and no redacted fields, so redaction only clears
          // unknown bytes.
          ComponentInfo.Builder builder = value.newBuilder();
          builder.clearUnknownFields();
          return builder.build();
        }
      }
    }
  }

  /**
   * Nested message stored at root tag 11: a double at tag 1, a PoiInfo at tag 2 and a string at
   * tag 3.
   */
  public static final class IndoorInfo extends Message<IndoorInfo, IndoorInfo.Builder> {
    private static final long serialVersionUID = 0L;

    public static final ProtoAdapter<IndoorInfo> ADAPTER = new ProtoAdapter_IndoorInfo();

    /**
     * Defaults for the two scalar fields. Like the others, they are not substituted when a tag is
     * absent.
     */
    public static final Double DEFAULT_CONFIDENCE = 0.0D;

    public static final String DEFAULT_DIRECTION = "";

    public final Double confidence;

    /**
     * Nested leaf message. Its adapter is called for decode, encode, size and redact.
     */
    public final PoiInfo poi;

    public final String direction;

    public IndoorInfo(Double confidence, PoiInfo poi, String direction) {
      this(confidence, poi, direction, ByteString.EMPTY);
    }

    /**
     * Stores the three values as given and passes the unknown bytes to Message.
     */
    public IndoorInfo(Double confidence, PoiInfo poi, String direction, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.confidence = confidence;
      this.poi = poi;
      this.direction = direction;
    }

    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof IndoorInfo)) return false;
      IndoorInfo o = (IndoorInfo) other;
      // poi is compared through PoiInfo's equals, which also compares that message's unknown
      // bytes.
      return unknownFields().equals(o.unknownFields())
          && Internal.equals(confidence, o.confidence)
          && Internal.equals(poi, o.poi)
          && Internal.equals(direction, o.direction);
    }

    @Override
    public int hashCode() {
      // With only confidence set and unknown hash h, the result is ((h*37 +
      // confidence.hashCode())*37)*37.
      int result = hashCode;
      if (result == 0) {
        result = unknownFields().hashCode();
        result = result * 37 + (confidence != null ? confidence.hashCode() : 0);
        result = result * 37 + (poi != null ? poi.hashCode() : 0);
        result = result * 37 + (direction != null ? direction.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    @Override
    public Builder newBuilder() {
      // Copies confidence, the poi reference, direction and the unknown bytes.
      Builder builder = new Builder();
      builder.confidence = confidence;
      builder.poi = poi;
      builder.direction = direction;
      builder.addUnknownFields(unknownFields());
      return builder;
    }

    @Override
    public String toString() {
      // The nested poi prints inline through its own toString.
      StringBuilder builder = new StringBuilder();
      if (confidence != null) builder.append(", confidence=").append(confidence);
      if (poi != null) builder.append(", poi=").append(poi);
      if (direction != null) builder.append(", direction=").append(direction);
      return builder.replace(0, 2, "IndoorInfo{").append('}').toString();
    }

    /**
     * Builder for IndoorInfo. All three fields are optional.
     */
    public static final class Builder extends Message.Builder<IndoorInfo, Builder> {
      public Double confidence;

      public PoiInfo poi;

      public String direction;

      public Builder() {
      }

      public Builder confidence(Double confidence) {
        this.confidence = confidence;
        return this;
      }

      public Builder poi(PoiInfo poi) {
        this.poi = poi;
        return this;
      }

      public Builder direction(String direction) {
        this.direction = direction;
        return this;
      }

      @Override
      public IndoorInfo build() {
        // Freezes the values together with the unknown bytes collected during decode or
        // newBuilder.
        return new IndoorInfo(confidence, poi, direction, super.buildUnknownFields());
      }
    }

    /**
     * Length-delimited, because the root embeds this message at tag 11.
     */
    private static final class ProtoAdapter_IndoorInfo extends ProtoAdapter<IndoorInfo> {
      ProtoAdapter_IndoorInfo() {
        super(FieldEncoding.LENGTH_DELIMITED, IndoorInfo.class);
      }

      @Override
      public IndoorInfo decode(ProtoReader reader) throws IOException {
        Builder builder = new Builder();
        // Opens this nested message's bounds. It is paired with endMessage after the loop.
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1;) {
          switch (tag) {
            case 1: builder.confidence(ProtoAdapter.DOUBLE.decode(reader)); break;
            // Tag 2 recurses into PoiInfo's adapter, which consumes exactly the nested message's
            // length-prefixed bytes.
            case 2: builder.poi(PoiInfo.ADAPTER.decode(reader)); break;
            case 3: builder.direction(ProtoAdapter.STRING.decode(reader)); break;
            // Unrecognized tags are stored with their wire type, so they are written back out by
            // encode.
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
      public void encode(ProtoWriter writer, IndoorInfo value) throws IOException {
        // Fields are written in tag order, skipping nulls, and then the unknown bytes are
        // appended.
        if (value.confidence != null) ProtoAdapter.DOUBLE.encodeWithTag(writer, 1, value.confidence);
        if (value.poi != null) PoiInfo.ADAPTER.encodeWithTag(writer, 2, value.poi);
        if (value.direction != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.direction);
        writer.writeBytes(value.unknownFields());
      }

      @Override
      public int encodedSize(IndoorInfo value) {
        // With only confidence set, this gives 1 key byte plus 8 data bytes, or 9. A poi adds its
        // key, its length varint and PoiInfo's own encodedSize.
        return (value.confidence != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(1, value.confidence) : 0)
            + (value.poi != null ? PoiInfo.ADAPTER.encodedSizeWithTag(2, value.poi) : 0)
            + (value.direction != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.direction) : 0)
            + value.unknownFields().size();
      }

      @Override
      public IndoorInfo redact(IndoorInfo value) {
        IndoorInfo.Builder builder = value.newBuilder();
        // poi is redacted recursively before this level's unknown bytes are cleared.
        if (builder.poi != null) builder.poi = PoiInfo.ADAPTER.redact(builder.poi);
        builder.clearUnknownFields();
        return builder.build();
      }
    }

    /**
     * Leaf message of three strings at tags 1 to 3, embedded in IndoorInfo at tag 2.
     */
    public static final class PoiInfo extends Message<PoiInfo, PoiInfo.Builder> {
      private static final long serialVersionUID = 0L;

      /**
       * Codec used by IndoorInfo's adapter for tag 2.
       */
      public static final ProtoAdapter<PoiInfo> ADAPTER = new ProtoAdapter_PoiInfo();

      public static final String DEFAULT_NAME = "";

      public static final String DEFAULT_ID = "";

      public static final String DEFAULT_TYPE = "";

      public final String name;

      public final String id;

      public final String type;

      public PoiInfo(String name, String id, String type) {
        this(name, id, type, ByteString.EMPTY);
      }

      /**
       * Unknown bytes are kept so that tags beyond 3 survive a round trip.
       */
      public PoiInfo(String name, String id, String type, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.name = name;
        this.id = id;
        this.type = type;
      }

      @Override
      public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PoiInfo)) return false;
        PoiInfo o = (PoiInfo) other;
        // Equality needs matching unknown bytes as well as all three strings.
        return unknownFields().equals(o.unknownFields())
            && Internal.equals(name, o.name)
            && Internal.equals(id, o.id)
            && Internal.equals(type, o.type);
      }

      @Override
      public int hashCode() {
        // Cached like the other messages, and recomputed only while the cache holds 0.
        int result = hashCode;
        if (result == 0) {
          result = unknownFields().hashCode();
          result = result * 37 + (name != null ? name.hashCode() : 0);
          result = result * 37 + (id != null ? id.hashCode() : 0);
          result = result * 37 + (type != null ? type.hashCode() : 0);
          hashCode = result;
        }
        return result;
      }

      @Override
      public Builder newBuilder() {
        // Copies the three strings and the unknown bytes into a new builder.
        Builder builder = new Builder();
        builder.name = name;
        builder.id = id;
        builder.type = type;
        builder.addUnknownFields(unknownFields());
        return builder;
      }

      @Override
      public String toString() {
        // For example, name=a and type=b with no id print as "PoiInfo{name=a, type=b}".
        StringBuilder builder = new StringBuilder();
        if (name != null) builder.append(", name=").append(name);
        if (id != null) builder.append(", id=").append(id);
        if (type != null) builder.append(", type=").append(type);
        return builder.replace(0, 2, "PoiInfo{").append('}').toString();
      }

      /**
       * Builder for PoiInfo; a null field is simply not encoded.
       */
      public static final class Builder extends Message.Builder<PoiInfo, Builder> {
        public String name;

        public String id;

        public String type;

        public Builder() {
        }

        public Builder name(String name) {
          this.name = name;
          return this;
        }

        public Builder id(String id) {
          this.id = id;
          return this;
        }

        public Builder type(String type) {
          this.type = type;
          return this;
        }

        @Override
        public PoiInfo build() {
          // Freezes the three strings with the collected unknown bytes.
          return new PoiInfo(name, id, type, super.buildUnknownFields());
        }
      }

      /**
       * Length-delimited for embedding in IndoorInfo.
       */
      private static final class ProtoAdapter_PoiInfo extends ProtoAdapter<PoiInfo> {
        ProtoAdapter_PoiInfo() {
          super(FieldEncoding.LENGTH_DELIMITED, PoiInfo.class);
        }

        @Override
        public PoiInfo decode(ProtoReader reader) throws IOException {
          Builder builder = new Builder();
          // Bounds the loop to this message. endMessage after the loop must receive this token.
          long token = reader.beginMessage();
          for (int tag; (tag = reader.nextTag()) != -1;) {
            switch (tag) {
              // A repeated tag 1 keeps only the last name read.
              case 1: builder.name(ProtoAdapter.STRING.decode(reader)); break;
              case 2: builder.id(ProtoAdapter.STRING.decode(reader)); break;
              case 3: builder.type(ProtoAdapter.STRING.decode(reader)); break;
              // Other tags are preserved as unknown fields instead of being discarded.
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
        public void encode(ProtoWriter writer, PoiInfo value) throws IOException {
          // Writes name, id and type in tag order, then the unknown bytes.
          if (value.name != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name);
          if (value.id != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.id);
          if (value.type != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.type);
          writer.writeBytes(value.unknownFields());
        }

        @Override
        public int encodedSize(PoiInfo value) {
          // A 3-byte name alone gives 1 + 1 + 3 = 5 bytes.
          return (value.name != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.name) : 0)
              + (value.id != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.id) : 0)
              + (value.type != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.type) : 0)
              + value.unknownFields().size();
        }

        @Override
        public PoiInfo redact(PoiInfo value) {
          // Leaf level: only unknown bytes are removed.
          PoiInfo.Builder builder = value.newBuilder();
          builder.clearUnknownFields();
          return builder.build();
        }
      }
    }
  }

  /**
   * Codec for the root message. It dispatches tags 7, 10 and 11 to the nested adapters and is
   * reached through RespData.ADAPTER.
   */
  private static final class ProtoAdapter_RespData extends ProtoAdapter<RespData> {
    ProtoAdapter_RespData() {
      // Length-delimited like the nested types, so a RespData can itself be embedded in a larger
      // message.
      super(FieldEncoding.LENGTH_DELIMITED, RespData.class);
    }

    @Override
    public RespData decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token bounds this message. endMessage after the loop consumes it.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Tag 1 is a varint bool, tags 2, 8 and 9 are int32, and tags 4 and 5 are int64. These
          // choices determine how values are sized in encodedSize.
          case 1: builder.err(ProtoAdapter.BOOL.decode(reader)); break;
          case 2: builder.infocode(ProtoAdapter.INT32.decode(reader)); break;
          case 3: builder.info(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.ts(ProtoAdapter.INT64.decode(reader)); break;
          case 5: builder.uts(ProtoAdapter.INT64.decode(reader)); break;
          case 6: builder.coord(ProtoAdapter.STRING.decode(reader)); break;
          // Tags 7, 10 and 11 recurse into PositionInfo, RegeoInfo and IndoorInfo, each reading
          // only within its own length prefix.
          case 7: builder.position(PositionInfo.ADAPTER.decode(reader)); break;
          case 8: builder.accuracy(ProtoAdapter.INT32.decode(reader)); break;
          case 9: builder.role(ProtoAdapter.INT32.decode(reader)); break;
          case 10: builder.regeo(RegeoInfo.ADAPTER.decode(reader)); break;
          case 11: builder.indoor(IndoorInfo.ADAPTER.decode(reader)); break;
          // Tags outside 1 to 11 are recorded as unknown fields with their wire type, so
          // re-encoding writes them back.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // build() runs only after the loop completes, so if the reader throws partway through, no
      // half-read RespData is returned.
      return builder.build();
    }

    @Override
    public void encode(ProtoWriter writer, RespData value) throws IOException {
      // Present fields are written in tag order 1 to 11, with nested messages length-prefixed by
      // their own adapters. The unknown bytes come last.
      if (value.err != null) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.err);
      if (value.infocode != null) ProtoAdapter.INT32.encodeWithTag(writer, 2, value.infocode);
      if (value.info != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.info);
      if (value.ts != null) ProtoAdapter.INT64.encodeWithTag(writer, 4, value.ts);
      if (value.uts != null) ProtoAdapter.INT64.encodeWithTag(writer, 5, value.uts);
      if (value.coord != null) ProtoAdapter.STRING.encodeWithTag(writer, 6, value.coord);
      if (value.position != null) PositionInfo.ADAPTER.encodeWithTag(writer, 7, value.position);
      if (value.accuracy != null) ProtoAdapter.INT32.encodeWithTag(writer, 8, value.accuracy);
      if (value.role != null) ProtoAdapter.INT32.encodeWithTag(writer, 9, value.role);
      if (value.regeo != null) RegeoInfo.ADAPTER.encodeWithTag(writer, 10, value.regeo);
      if (value.indoor != null) IndoorInfo.ADAPTER.encodeWithTag(writer, 11, value.indoor);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public int encodedSize(RespData value) {
      // Varint sizing examples: err present always costs 2, infocode 5 costs 2, infocode 300 costs
      // 3, and a negative infocode costs 11, because an int32 negative is sign-extended to a
      // 10-byte varint.
      return (value.err != null ? ProtoAdapter.BOOL.encodedSizeWithTag(1, value.err) : 0)
          + (value.infocode != null ? ProtoAdapter.INT32.encodedSizeWithTag(2, value.infocode) : 0)
          + (value.info != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.info) : 0)
          + (value.ts != null ? ProtoAdapter.INT64.encodedSizeWithTag(4, value.ts) : 0)
          + (value.uts != null ? ProtoAdapter.INT64.encodedSizeWithTag(5, value.uts) : 0)
          + (value.coord != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.coord) : 0)
          + (value.position != null ? PositionInfo.ADAPTER.encodedSizeWithTag(7, value.position) : 0)
          + (value.accuracy != null ? ProtoAdapter.INT32.encodedSizeWithTag(8, value.accuracy) : 0)
          + (value.role != null ? ProtoAdapter.INT32.encodedSizeWithTag(9, value.role) : 0)
          + (value.regeo != null ? RegeoInfo.ADAPTER.encodedSizeWithTag(10, value.regeo) : 0)
          + (value.indoor != null ? IndoorInfo.ADAPTER.encodedSizeWithTag(11, value.indoor) : 0)
          + value.unknownFields().size();
    }

    @Override
    public RespData redact(RespData value) {
      // Only nested messages and unknown bytes change. Scalar fields such as info and coord are
      // copied through untouched, because none is marked redacted. A message carrying an unknown
      // tag 12 comes out without it, while tags 1 to 11 remain.
      RespData.Builder builder = value.newBuilder();
      if (builder.position != null) builder.position = PositionInfo.ADAPTER.redact(builder.position);
      if (builder.regeo != null) builder.regeo = RegeoInfo.ADAPTER.redact(builder.regeo);
      if (builder.indoor != null) builder.indoor = IndoorInfo.ADAPTER.redact(builder.indoor);
      // Clears the root's own unknown bytes after the nested ones have already been stripped by
      // their adapters.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
