/*
 * Defines an immutable protobuf message tree and its codec on the Wire runtime. The top-level
 * response carries the err, infocode, info, isCharge and version scalars plus an optional
 * RegeoData. RegeoData holds a formatted address string, an AddressComponent, a repeated list of
 * Poi and a coord string, and both AddressComponent and Poi point at a Location of two doubles.
 * Each message pairs a mutable Builder, used to assemble values or to collect fields while
 * decoding, with a static ADAPTER that sizes, writes and reads it. Decoding walks the bytes
 * top-down, handing each nested field to the child's ADAPTER, so the tree is rebuilt bottom-up
 * through Builder.build(). Unrecognised tags are kept as unknown fields, written back after the
 * known ones and counted in equals and hashCode.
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

public final class RegeoRespData extends Message<RegeoRespData, RegeoRespData.Builder> {
    /**
     * Shared, stateless codec for this message. Every instance passes it to the Message superclass
     * in its constructor, so serializing an instance goes through the methods of
     * ProtoAdapter_RegeoRespData below.
     */
    public static final ProtoAdapter<RegeoRespData> ADAPTER = new ProtoAdapter_RegeoRespData();
    /**
     * Nothing in this file's decode path applies these defaults. A field whose tag is absent from
     * the input stays null in the built message, so readers must null-check the fields and cannot
     * count on seeing these values.
     */
    public static final Boolean DEFAULT_ERR = Boolean.valueOf(false);
    public static final String DEFAULT_INFO = "";
    public static final Integer DEFAULT_INFOCODE = 0;
    public static final Boolean DEFAULT_ISCHARGE = Boolean.valueOf(false);
    public static final String DEFAULT_VERSION = "";
    private static final long serialVersionUID = 0;
    /**
     * Every field is a nullable boxed type. Null means the tag was absent, and encode then omits
     * the field entirely rather than writing a default.
     */
    public final Boolean err;
    public final RegeoData data;
    public final Integer infocode;
    public final String info;
    public final Boolean isCharge;
    public final String version;

    /**
     * Mutable accumulator with public fields and chainable setters that do no validation. build()
     * accepts any subset of fields left null, including all of them.
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<RegeoRespData, Builder> {
        public RegeoData data;
        public Boolean err;
        public String info;
        public Integer infocode;
        public Boolean isCharge;
        public String version;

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

        public Builder isCharge(Boolean isCharge) {
            this.isCharge = isCharge;
            return this;
        }

        public Builder data(RegeoData data) {
            this.data = data;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        /**
         * Arguments follow tag order, err (1) through version (6), which is also the constructor's
         * parameter order. buildUnknownFields() hands over whatever addUnknownField gathered
         * during decode, or no bytes if nothing was added.
         */
        public RegeoRespData build() {
            return new RegeoRespData(this.err, this.infocode, this.info, this.isCharge, this.data, this.version, super.buildUnknownFields());
        }
    }

    /**
     * LENGTH_DELIMITED tells Wire that, when this message is nested, it is written as a key, a
     * byte-length varint and then the body that encode produces.
     */
    private static final class ProtoAdapter_RegeoRespData extends ProtoAdapter<RegeoRespData> {
        ProtoAdapter_RegeoRespData() {
            super(FieldEncoding.LENGTH_DELIMITED, RegeoRespData.class);
        }

        /**
         * Sums the bytes that encode will write for each non-null field, key included, plus the
         * raw unknown-field bytes. The total must match encode exactly, because a parent writes it
         * as the length prefix before encoding the body. Example: err=true and infocode=0 with
         * nothing else give 2 + 2 = 4 bytes, one key byte and one value byte each.
         */
        public int encodedSize(RegeoRespData value) {
            int i = 0;
            // Tags 1 and 2 are summed here and tag 3 into i below; the order of addition does not
            // change the total. INT32 sizes a negative infocode as a ten-byte varint, so
            // infocode=-1 adds 11 bytes instead of 2.
            int encodedSizeWithTag = (value.err != null ? ProtoAdapter.BOOL.encodedSizeWithTag(1, value.err) : 0) + (value.infocode != null ? ProtoAdapter.INT32.encodedSizeWithTag(2, value.infocode) : 0);
            if (value.info != null) {
                i = ProtoAdapter.STRING.encodedSizeWithTag(3, value.info);
            }
            // The term for data recurses through RegeoData.ADAPTER and includes the nested length
            // prefix. A 20-byte RegeoData body therefore costs 1 key byte + 1 length byte + 20 =
            // 22 bytes here.
            return ((((i + encodedSizeWithTag) + (value.isCharge != null ? ProtoAdapter.BOOL.encodedSizeWithTag(4, value.isCharge) : 0)) + (value.data != null ? RegeoData.ADAPTER.encodedSizeWithTag(5, value.data) : 0)) + (value.version != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.version) : 0)) + value.unknownFields().size();
        }

        /**
         * Writes the known fields in ascending tag order and skips nulls. Any field added or
         * changed here must be mirrored in encodedSize, or a parent will write a length prefix
         * that disagrees with the body.
         */
        public void encode(ProtoWriter writer, RegeoRespData value) throws IOException {
            if (value.err != null) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.err);
            }
            if (value.infocode != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 2, value.infocode);
            }
            if (value.info != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.info);
            }
            if (value.isCharge != null) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.isCharge);
            }
            if (value.data != null) {
                RegeoData.ADAPTER.encodeWithTag(writer, 5, value.data);
            }
            if (value.version != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.version);
            }
            // Unknown bytes are appended verbatim after all known fields. A decode-then-encode
            // round trip keeps them, though they may end up in a different position than in the
            // original stream.
            writer.writeBytes(value.unknownFields());
        }

        /**
         * Accepts fields in any order and stops when nextTag returns -1 at the end of this
         * message. If a tag appears twice, the later value wins, because each builder setter
         * simply overwrites the previous one.
         */
        public RegeoRespData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must be passed back to endMessage once this message's
            // tags are exhausted, so the reader can resume the enclosing stream.
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }
                switch (tag) {
                    case 1:
                        builder.err(ProtoAdapter.BOOL.decode(reader));
                        break;
                    case 2:
                        builder.infocode(ProtoAdapter.INT32.decode(reader));
                        break;
                    case 3:
                        builder.info(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.isCharge(ProtoAdapter.BOOL.decode(reader));
                        break;
                    case 5:
                        builder.data(RegeoData.ADAPTER.decode(reader));
                        break;
                    case 6:
                        builder.version(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // For a tag this schema does not define, peekFieldEncoding reports the
                        // wire type just read, and that type's raw adapter consumes exactly one
                        // value of it. This keeps the loop aligned and stores the bytes for
                        // re-encoding instead of discarding them.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                        break;
                }
            }
        }

        /**
         * No field of this message is marked redacted, so the only change at this level is
         * dropping unknown fields. The call on data repeats that through the whole nested tree.
         */
        public RegeoRespData redact(RegeoRespData value) {
            Builder builder = value.newBuilder();
            if (builder.data != null) {
                builder.data = RegeoData.ADAPTER.redact(builder.data);
            }
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Payload message nested at tag 5 of the response: formattedAddress (tag 1), addressComponent
     * (2), repeated pois (3) and coord (4). Its Builder, adapter, equals, hashCode and toString
     * follow the same pattern as the outer message.
     */
    public static final class RegeoData extends Message<RegeoData, RegeoData.Builder> {
        public static final ProtoAdapter<RegeoData> ADAPTER = new ProtoAdapter_RegeoData();
        public static final String DEFAULT_COORD = "";
        public static final String DEFAULT_FORMATTEDADDRESS = "";
        private static final long serialVersionUID = 0;
        public final AddressComponent addressComponent;
        public final String coord;
        public final String formattedAddress;
        /**
         * Builder starts pois as an empty list and decode only appends to it, so a decoded
         * instance with no tag 3 holds an empty list rather than null. equals, hashCode and
         * toString call methods on it without a null check.
         */
        public final List<Poi> pois;

        /**
         * Address breakdown used at tag 2 of RegeoData. Tags 1 to 12 are strings, tag 13 is a
         * nested Location and tag 14 is the distance double.
         */
        public static final class AddressComponent extends Message<AddressComponent, AddressComponent.Builder> {
            public static final ProtoAdapter<AddressComponent> ADAPTER = new ProtoAdapter_AddressComponent();
            public static final String DEFAULT_CITY = "";
            public static final String DEFAULT_CITYID = "";
            public static final String DEFAULT_COUNTRY = "";
            public static final String DEFAULT_COUNTRYID = "";
            public static final Double DEFAULT_DISTANCE = Double.valueOf(0.0d);
            public static final String DEFAULT_DISTRICT = "";
            public static final String DEFAULT_DISTRICTID = "";
            public static final String DEFAULT_PROVINCE = "";
            public static final String DEFAULT_PROVINCEID = "";
            public static final String DEFAULT_STREET = "";
            public static final String DEFAULT_STREETNO = "";
            public static final String DEFAULT_TOWNSHIP = "";
            public static final String DEFAULT_TOWNSHIPID = "";
            private static final long serialVersionUID = 0;
            /**
             * Fields are declared alphabetically, but tags and constructor parameters follow
             * another order. The five Id-suffixed strings come first (tags 1–5), then country,
             * province, city, district and township (6–10), then street, streetNo, location and
             * distance (11–14).
             */
            public final String city;
            public final String cityId;
            public final String country;
            public final String countryId;
            public final Double distance;
            public final String district;
            public final String districtId;
            public final Location location;
            public final String province;
            public final String provinceId;
            public final String street;
            public final String streetNo;
            public final String township;
            public final String townshipId;

            /**
             * decode fills this Builder through the setters below, while newBuilder() assigns its
             * public fields directly.
             */
            public static final class Builder extends com.squareup.wire.Message.Builder<AddressComponent, Builder> {
                public String city;
                public String cityId;
                public String country;
                public String countryId;
                public Double distance;
                public String district;
                public String districtId;
                public Location location;
                public String province;
                public String provinceId;
                public String street;
                public String streetNo;
                public String township;
                public String townshipId;

                public Builder countryId(String countryId) {
                    this.countryId = countryId;
                    return this;
                }

                public Builder provinceId(String provinceId) {
                    this.provinceId = provinceId;
                    return this;
                }

                public Builder cityId(String cityId) {
                    this.cityId = cityId;
                    return this;
                }

                public Builder districtId(String districtId) {
                    this.districtId = districtId;
                    return this;
                }

                public Builder townshipId(String townshipId) {
                    this.townshipId = townshipId;
                    return this;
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

                public Builder streetNo(String streetNo) {
                    this.streetNo = streetNo;
                    return this;
                }

                public Builder location(Location location) {
                    this.location = location;
                    return this;
                }

                public Builder distance(Double distance) {
                    this.distance = distance;
                    return this;
                }

                /**
                 * Argument order must match the constructor, countryId first and distance last.
                 * Twelve of these parameters are Strings, so two of them swapped here would still
                 * compile and would silently exchange values.
                 */
                public AddressComponent build() {
                    AddressComponent addressComponent = new AddressComponent(this.countryId, this.provinceId, this.cityId, this.districtId, this.townshipId, this.country, this.province, this.city, this.district, this.township, this.street, this.streetNo, this.location, this.distance, super.buildUnknownFields());
                    return addressComponent;
                }
            }

            private static final class ProtoAdapter_AddressComponent extends ProtoAdapter<AddressComponent> {
                ProtoAdapter_AddressComponent() {
                    super(FieldEncoding.LENGTH_DELIMITED, AddressComponent.class);
                }

                /**
                 * Each non-null field adds its key plus its value size; string lengths are counted
                 * in UTF-8 bytes, not characters. Example: a five-letter ASCII city costs 1 key
                 * byte + 1 length byte + 5 = 7, and a two-character CJK city costs 1 + 1 + 6 = 8.
                 */
                public int encodedSize(AddressComponent value) {
                    int i;
                    int i2 = 0;
                    if (value.countryId != null) {
                        i = ProtoAdapter.STRING.encodedSizeWithTag(1, value.countryId);
                    } else {
                        i = 0;
                    }
                    if (value.provinceId != null) {
                        i += ProtoAdapter.STRING.encodedSizeWithTag(2, value.provinceId);
                    }
                    if (value.cityId != null) {
                        i += ProtoAdapter.STRING.encodedSizeWithTag(3, value.cityId);
                    }
                    if (value.districtId != null) {
                        i += ProtoAdapter.STRING.encodedSizeWithTag(4, value.districtId);
                    }
                    if (value.townshipId != null) {
                        i += ProtoAdapter.STRING.encodedSizeWithTag(5, value.townshipId);
                    }
                    if (value.country != null) {
                        i += ProtoAdapter.STRING.encodedSizeWithTag(6, value.country);
                    }
                    if (value.province != null) {
                        i += ProtoAdapter.STRING.encodedSizeWithTag(7, value.province);
                    }
                    if (value.city != null) {
                        i += ProtoAdapter.STRING.encodedSizeWithTag(8, value.city);
                    }
                    if (value.district != null) {
                        i += ProtoAdapter.STRING.encodedSizeWithTag(9, value.district);
                    }
                    if (value.township != null) {
                        i += ProtoAdapter.STRING.encodedSizeWithTag(10, value.township);
                    }
                    if (value.street != null) {
                        i += ProtoAdapter.STRING.encodedSizeWithTag(11, value.street);
                    }
                    if (value.streetNo != null) {
                        i += ProtoAdapter.STRING.encodedSizeWithTag(12, value.streetNo);
                    }
                    if (value.location != null) {
                        // Location's size includes its own length prefix. A Location with both
                        // doubles set has an 18-byte body, so this line adds 1 + 1 + 18 = 20.
                        i += Location.ADAPTER.encodedSizeWithTag(13, value.location);
                    }
                    if (value.distance != null) {
                        // A non-null distance always costs 9 bytes: one key byte plus a fixed
                        // eight-byte double, whatever the value.
                        i2 = ProtoAdapter.DOUBLE.encodedSizeWithTag(14, value.distance);
                    }
                    return (i + i2) + value.unknownFields().size();
                }

                /**
                 * Emits tags 1 through 14 in numeric order, field for field as encodedSize counts
                 * them, followed by the preserved unknown bytes.
                 */
                public void encode(ProtoWriter writer, AddressComponent value) throws IOException {
                    if (value.countryId != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.countryId);
                    }
                    if (value.provinceId != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.provinceId);
                    }
                    if (value.cityId != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.cityId);
                    }
                    if (value.districtId != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.districtId);
                    }
                    if (value.townshipId != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.townshipId);
                    }
                    if (value.country != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.country);
                    }
                    if (value.province != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.province);
                    }
                    if (value.city != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 8, value.city);
                    }
                    if (value.district != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 9, value.district);
                    }
                    if (value.township != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 10, value.township);
                    }
                    if (value.street != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 11, value.street);
                    }
                    if (value.streetNo != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 12, value.streetNo);
                    }
                    if (value.location != null) {
                        Location.ADAPTER.encodeWithTag(writer, 13, value.location);
                    }
                    if (value.distance != null) {
                        ProtoAdapter.DOUBLE.encodeWithTag(writer, 14, value.distance);
                    }
                    writer.writeBytes(value.unknownFields());
                }

                /**
                 * Same loop as the outer decoder. The bytes consumed for each field depend only on
                 * its wire type, never on its position in the stream.
                 */
                public AddressComponent decode(ProtoReader reader) throws IOException {
                    Builder builder = new Builder();
                    long token = reader.beginMessage();
                    while (true) {
                        int tag = reader.nextTag();
                        if (tag == -1) {
                            reader.endMessage(token);
                            return builder.build();
                        }
                        switch (tag) {
                            case 1:
                                builder.countryId(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 2:
                                builder.provinceId(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 3:
                                builder.cityId(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 4:
                                builder.districtId(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 5:
                                builder.townshipId(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 6:
                                builder.country(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 7:
                                builder.province(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 8:
                                builder.city(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 9:
                                builder.district(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 10:
                                builder.township(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 11:
                                builder.street(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 12:
                                builder.streetNo(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 13:
                                // Location.ADAPTER reads only the length-prefixed bytes of the
                                // nested message and then returns control here. A second tag 13
                                // replaces the first Location instead of merging with it.
                                builder.location(Location.ADAPTER.decode(reader));
                                break;
                            case 14:
                                builder.distance(ProtoAdapter.DOUBLE.decode(reader));
                                break;
                            default:
                                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                                builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                                break;
                        }
                    }
                }

                /**
                 * location is the only field with a message type here, so it is the only one
                 * passed down for redaction. The twelve strings and distance are kept unchanged.
                 */
                public AddressComponent redact(AddressComponent value) {
                    Builder builder = value.newBuilder();
                    if (builder.location != null) {
                        builder.location = Location.ADAPTER.redact(builder.location);
                    }
                    builder.clearUnknownFields();
                    return builder.build();
                }
            }

            /**
             * Convenience form for callers with no unknown fields to carry; it delegates with an
             * empty ByteString.
             */
            public AddressComponent(String countryId, String provinceId, String cityId, String districtId, String townshipId, String country, String province, String city, String district, String township, String street, String streetNo, Location location, Double distance) {
                this(countryId, provinceId, cityId, districtId, townshipId, country, province, city, district, township, street, streetNo, location, distance, ByteString.EMPTY);
            }

            /**
             * Stores each reference as given, without validation. The Message base class keeps the
             * adapter and unknownFields, which equals, hashCode and serialization all consult.
             */
            public AddressComponent(String countryId, String provinceId, String cityId, String districtId, String townshipId, String country, String province, String city, String district, String township, String street, String streetNo, Location location, Double distance, ByteString unknownFields) {
                super(ADAPTER, unknownFields);
                this.countryId = countryId;
                this.provinceId = provinceId;
                this.cityId = cityId;
                this.districtId = districtId;
                this.townshipId = townshipId;
                this.country = country;
                this.province = province;
                this.city = city;
                this.district = district;
                this.township = township;
                this.street = street;
                this.streetNo = streetNo;
                this.location = location;
                this.distance = distance;
            }

            /**
             * Two instances are equal only when their unknown-field bytes and all fourteen fields
             * match. Internal.equals treats two nulls as equal, so an unset field equals another
             * unset field but not an empty string.
             */
            public boolean equals(Object other) {
                boolean z = true;
                if (other == this) {
                    return true;
                }
                if (!(other instanceof AddressComponent)) {
                    return false;
                }
                AddressComponent o = (AddressComponent) other;
                if (!(unknownFields().equals(o.unknownFields()) && Internal.equals(this.countryId, o.countryId) && Internal.equals(this.provinceId, o.provinceId) && Internal.equals(this.cityId, o.cityId) && Internal.equals(this.districtId, o.districtId) && Internal.equals(this.townshipId, o.townshipId) && Internal.equals(this.country, o.country) && Internal.equals(this.province, o.province) && Internal.equals(this.city, o.city) && Internal.equals(this.district, o.district) && Internal.equals(this.township, o.township) && Internal.equals(this.street, o.street) && Internal.equals(this.streetNo, o.streetNo) && Internal.equals(this.location, o.location))) {
                    z = false;
                } else if (!Internal.equals(this.distance, o.distance)) {
                    z = false;
                }
                return z;
            }

            /**
             * Folds the unknown-field hash and each field's hash together, multiplying by 37 at
             * each step in tag order, with null counting as 0. The result is cached in the
             * inherited hashCode field, which cannot go stale because every field is final. A
             * result that happens to be 0 looks uncached, so it is recomputed on every call.
             */
            public int hashCode() {
                int i;
                int i3 = 0;
                int result = this.hashCode;
                if (result != 0) {
                    return result;
                }
                result = unknownFields().hashCode() * 37;
                if (this.countryId != null) {
                    i = this.countryId.hashCode();
                } else {
                    i = 0;
                }
                int result2 = (result + i) * 37;
                if (this.provinceId != null) {
                    i = this.provinceId.hashCode();
                } else {
                    i = 0;
                }
                result2 = (result2 + i) * 37;
                if (this.cityId != null) {
                    i = this.cityId.hashCode();
                } else {
                    i = 0;
                }
                result2 = (result2 + i) * 37;
                if (this.districtId != null) {
                    i = this.districtId.hashCode();
                } else {
                    i = 0;
                }
                result2 = (result2 + i) * 37;
                if (this.townshipId != null) {
                    i = this.townshipId.hashCode();
                } else {
                    i = 0;
                }
                result2 = (result2 + i) * 37;
                if (this.country != null) {
                    i = this.country.hashCode();
                } else {
                    i = 0;
                }
                result2 = (result2 + i) * 37;
                if (this.province != null) {
                    i = this.province.hashCode();
                } else {
                    i = 0;
                }
                result2 = (result2 + i) * 37;
                if (this.city != null) {
                    i = this.city.hashCode();
                } else {
                    i = 0;
                }
                result2 = (result2 + i) * 37;
                if (this.district != null) {
                    i = this.district.hashCode();
                } else {
                    i = 0;
                }
                result2 = (result2 + i) * 37;
                if (this.township != null) {
                    i = this.township.hashCode();
                } else {
                    i = 0;
                }
                result2 = (result2 + i) * 37;
                if (this.street != null) {
                    i = this.street.hashCode();
                } else {
                    i = 0;
                }
                result2 = (result2 + i) * 37;
                if (this.streetNo != null) {
                    i = this.streetNo.hashCode();
                } else {
                    i = 0;
                }
                result2 = (result2 + i) * 37;
                if (this.location != null) {
                    i = this.location.hashCode();
                } else {
                    i = 0;
                }
                result2 = (result2 + i) * 37;
                if (this.distance != null) {
                    i3 = this.distance.hashCode();
                }
                result = result2 + i3;
                this.hashCode = result;
                return result;
            }

            /**
             * Copies every field and the unknown bytes into a fresh Builder, so a caller can
             * change one field and build a new instance while this one stays as it is. location is
             * shared by reference; Location is immutable too.
             */
            public Builder newBuilder() {
                Builder builder = new Builder();
                builder.countryId = this.countryId;
                builder.provinceId = this.provinceId;
                builder.cityId = this.cityId;
                builder.districtId = this.districtId;
                builder.townshipId = this.townshipId;
                builder.country = this.country;
                builder.province = this.province;
                builder.city = this.city;
                builder.district = this.district;
                builder.township = this.township;
                builder.street = this.street;
                builder.streetNo = this.streetNo;
                builder.location = this.location;
                builder.distance = this.distance;
                builder.addUnknownFields(unknownFields());
                return builder;
            }

            /**
             * Each present field appends ", name=value", and replace(0, 2, …) then swaps the first
             * ", " for the type name and an opening brace. With only city set, the result is
             * AddressComponent{city=X}. With nothing set, replace clamps its end index to the
             * empty buffer, giving AddressComponent{}.
             */
            public String toString() {
                StringBuilder builder = new StringBuilder();
                if (this.countryId != null) {
                    builder.append(", countryId=").append(this.countryId);
                }
                if (this.provinceId != null) {
                    builder.append(", provinceId=").append(this.provinceId);
                }
                if (this.cityId != null) {
                    builder.append(", cityId=").append(this.cityId);
                }
                if (this.districtId != null) {
                    builder.append(", districtId=").append(this.districtId);
                }
                if (this.townshipId != null) {
                    builder.append(", townshipId=").append(this.townshipId);
                }
                if (this.country != null) {
                    builder.append(", country=").append(this.country);
                }
                if (this.province != null) {
                    builder.append(", province=").append(this.province);
                }
                if (this.city != null) {
                    builder.append(", city=").append(this.city);
                }
                if (this.district != null) {
                    builder.append(", district=").append(this.district);
                }
                if (this.township != null) {
                    builder.append(", township=").append(this.township);
                }
                if (this.street != null) {
                    builder.append(", street=").append(this.street);
                }
                if (this.streetNo != null) {
                    builder.append(", streetNo=").append(this.streetNo);
                }
                // The nested message renders through its own toString, for example
                // location=Location{lng=1.5, lat=2.5}.
                if (this.location != null) {
                    builder.append(", location=").append(this.location);
                }
                if (this.distance != null) {
                    builder.append(", distance=").append(this.distance);
                }
                return builder.replace(0, 2, "AddressComponent{").append('}').toString();
            }
        }

        /**
         * One entry of RegeoData's repeated tag 3: string fields id, name, poiType and typeCode
         * (tags 1–4), a Location (5), an address string (6) and a distance double (7).
         */
        public static final class Poi extends Message<Poi, Poi.Builder> {
            public static final ProtoAdapter<Poi> ADAPTER = new ProtoAdapter_Poi();
            public static final String DEFAULT_ADDRESS = "";
            public static final Double DEFAULT_DISTANCE = Double.valueOf(0.0d);
            public static final String DEFAULT_ID = "";
            public static final String DEFAULT_NAME = "";
            public static final String DEFAULT_POITYPE = "";
            public static final String DEFAULT_TYPECODE = "";
            private static final long serialVersionUID = 0;
            /**
             * Fields are declared alphabetically, but tags and constructor parameters run id,
             * name, poiType, typeCode, location, address, distance.
             */
            public final String address;
            public final Double distance;
            public final String id;
            public final Location location;
            public final String name;
            public final String poiType;
            public final String typeCode;

            public static final class Builder extends com.squareup.wire.Message.Builder<Poi, Builder> {
                public String address;
                public Double distance;
                public String id;
                public Location location;
                public String name;
                public String poiType;
                public String typeCode;

                public Builder id(String id) {
                    this.id = id;
                    return this;
                }

                public Builder name(String name) {
                    this.name = name;
                    return this;
                }

                public Builder poiType(String poiType) {
                    this.poiType = poiType;
                    return this;
                }

                public Builder typeCode(String typeCode) {
                    this.typeCode = typeCode;
                    return this;
                }

                public Builder location(Location location) {
                    this.location = location;
                    return this;
                }

                public Builder address(String address) {
                    this.address = address;
                    return this;
                }

                public Builder distance(Double distance) {
                    this.distance = distance;
                    return this;
                }

                /**
                 * Argument order must match the constructor. Five of the seven parameters are
                 * Strings, so a swap here would compile without complaint.
                 */
                public Poi build() {
                    Poi poi = new Poi(this.id, this.name, this.poiType, this.typeCode, this.location, this.address, this.distance, super.buildUnknownFields());
                    return poi;
                }
            }

            private static final class ProtoAdapter_Poi extends ProtoAdapter<Poi> {
                ProtoAdapter_Poi() {
                    super(FieldEncoding.LENGTH_DELIMITED, Poi.class);
                }

                /**
                 * Sums key and value sizes of the seven optional fields plus the unknown bytes.
                 * Example: a 3-byte id and a distance give (1 + 1 + 3) + (1 + 8) = 14 bytes, and
                 * RegeoData adds 2 more for this Poi's own key and length prefix.
                 */
                public int encodedSize(Poi value) {
                    int encodedSizeWithTag = (value.id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.id) : 0) + (value.name != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.name) : 0) + (value.poiType != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.poiType) : 0) + (value.typeCode != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.typeCode) : 0);
                    return encodedSizeWithTag + (value.location != null ? Location.ADAPTER.encodedSizeWithTag(5, value.location) : 0) + (value.address != null ? ProtoAdapter.STRING.encodedSizeWithTag(6, value.address) : 0) + (value.distance != null ? ProtoAdapter.DOUBLE.encodedSizeWithTag(7, value.distance) : 0) + value.unknownFields().size();
                }

                /**
                 * Writes tags 1 to 7 in order, skipping nulls, then the unknown bytes. This must
                 * stay consistent with encodedSize above.
                 */
                public void encode(ProtoWriter writer, Poi value) throws IOException {
                    if (value.id != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id);
                    }
                    if (value.name != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.name);
                    }
                    if (value.poiType != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.poiType);
                    }
                    if (value.typeCode != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.typeCode);
                    }
                    if (value.location != null) {
                        Location.ADAPTER.encodeWithTag(writer, 5, value.location);
                    }
                    if (value.address != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.address);
                    }
                    if (value.distance != null) {
                        ProtoAdapter.DOUBLE.encodeWithTag(writer, 7, value.distance);
                    }
                    writer.writeBytes(value.unknownFields());
                }

                /**
                 * RegeoData's decoder calls this once for each tag-3 occurrence. Each call reads
                 * one length-delimited Poi body and returns at its end.
                 */
                public Poi decode(ProtoReader reader) throws IOException {
                    Builder builder = new Builder();
                    long token = reader.beginMessage();
                    while (true) {
                        int tag = reader.nextTag();
                        if (tag == -1) {
                            reader.endMessage(token);
                            return builder.build();
                        }
                        switch (tag) {
                            case 1:
                                builder.id(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 2:
                                builder.name(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 3:
                                builder.poiType(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 4:
                                builder.typeCode(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 5:
                                builder.location(Location.ADAPTER.decode(reader));
                                break;
                            case 6:
                                builder.address(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 7:
                                builder.distance(ProtoAdapter.DOUBLE.decode(reader));
                                break;
                            default:
                                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                                builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                                break;
                        }
                    }
                }

                /**
                 * As in AddressComponent, location is the only nested message to redact. The
                 * strings and distance are kept, and only unknown bytes are removed.
                 */
                public Poi redact(Poi value) {
                    Builder builder = value.newBuilder();
                    if (builder.location != null) {
                        builder.location = Location.ADAPTER.redact(builder.location);
                    }
                    builder.clearUnknownFields();
                    return builder.build();
                }
            }

            public Poi(String id, String name, String poiType, String typeCode, Location location, String address, Double distance) {
                this(id, name, poiType, typeCode, location, address, distance, ByteString.EMPTY);
            }

            /**
             * Stores the references as given. The base class keeps unknownFields for equals,
             * hashCode and re-encoding.
             */
            public Poi(String id, String name, String poiType, String typeCode, Location location, String address, Double distance, ByteString unknownFields) {
                super(ADAPTER, unknownFields);
                this.id = id;
                this.name = name;
                this.poiType = poiType;
                this.typeCode = typeCode;
                this.location = location;
                this.address = address;
                this.distance = distance;
            }

            /**
             * Same field-by-field rule as AddressComponent.equals, over the seven Poi fields plus
             * unknown bytes. RegeoData's List.equals on pois calls this for each pair of elements
             * in turn.
             */
            public boolean equals(Object other) {
                boolean z = true;
                if (other == this) {
                    return true;
                }
                if (!(other instanceof Poi)) {
                    return false;
                }
                Poi o = (Poi) other;
                if (!(unknownFields().equals(o.unknownFields()) && Internal.equals(this.id, o.id) && Internal.equals(this.name, o.name) && Internal.equals(this.poiType, o.poiType) && Internal.equals(this.typeCode, o.typeCode) && Internal.equals(this.location, o.location) && Internal.equals(this.address, o.address))) {
                    z = false;
                } else if (!Internal.equals(this.distance, o.distance)) {
                    z = false;
                }
                return z;
            }

            /**
             * Same 37-fold and caching as the other messages. RegeoData's pois.hashCode() combines
             * these per-element values in list order.
             */
            public int hashCode() {
                int i;
                int i3 = 0;
                int result = this.hashCode;
                if (result != 0) {
                    return result;
                }
                result = unknownFields().hashCode() * 37;
                if (this.id != null) {
                    i = this.id.hashCode();
                } else {
                    i = 0;
                }
                int result2 = (result + i) * 37;
                if (this.name != null) {
                    i = this.name.hashCode();
                } else {
                    i = 0;
                }
                result2 = (result2 + i) * 37;
                if (this.poiType != null) {
                    i = this.poiType.hashCode();
                } else {
                    i = 0;
                }
                result2 = (result2 + i) * 37;
                if (this.typeCode != null) {
                    i = this.typeCode.hashCode();
                } else {
                    i = 0;
                }
                result2 = (result2 + i) * 37;
                if (this.location != null) {
                    i = this.location.hashCode();
                } else {
                    i = 0;
                }
                result2 = (result2 + i) * 37;
                if (this.address != null) {
                    i = this.address.hashCode();
                } else {
                    i = 0;
                }
                result2 = (result2 + i) * 37;
                if (this.distance != null) {
                    i3 = this.distance.hashCode();
                }
                result = result2 + i3;
                this.hashCode = result;
                return result;
            }

            /**
             * Copies all seven fields and the unknown bytes. location is shared by reference, so
             * building an edited copy leaves this instance unchanged.
             */
            public Builder newBuilder() {
                Builder builder = new Builder();
                builder.id = this.id;
                builder.name = this.name;
                builder.poiType = this.poiType;
                builder.typeCode = this.typeCode;
                builder.location = this.location;
                builder.address = this.address;
                builder.distance = this.distance;
                builder.addUnknownFields(unknownFields());
                return builder;
            }

            /**
             * Produces Poi{…} from the present fields only. With nothing set, the clamped replace
             * yields Poi{}.
             */
            public String toString() {
                StringBuilder builder = new StringBuilder();
                if (this.id != null) {
                    builder.append(", id=").append(this.id);
                }
                if (this.name != null) {
                    builder.append(", name=").append(this.name);
                }
                if (this.poiType != null) {
                    builder.append(", poiType=").append(this.poiType);
                }
                if (this.typeCode != null) {
                    builder.append(", typeCode=").append(this.typeCode);
                }
                if (this.location != null) {
                    builder.append(", location=").append(this.location);
                }
                if (this.address != null) {
                    builder.append(", address=").append(this.address);
                }
                if (this.distance != null) {
                    builder.append(", distance=").append(this.distance);
                }
                return builder.replace(0, 2, "Poi{").append('}').toString();
            }
        }

        /**
         * pois starts as an empty mutable list so that decode can append to it directly; the other
         * three fields start null.
         */
        public static final class Builder extends com.squareup.wire.Message.Builder<RegeoData, Builder> {
            public AddressComponent addressComponent;
            public String coord;
            public String formattedAddress;
            public List<Poi> pois = Internal.newMutableList();

            public Builder formattedAddress(String formattedAddress) {
                this.formattedAddress = formattedAddress;
                return this;
            }

            public Builder addressComponent(AddressComponent addressComponent) {
                this.addressComponent = addressComponent;
                return this;
            }

            /**
             * Replaces the whole list instead of appending to it, after rejecting a list that
             * contains null elements. The list is held by reference until build() passes it to the
             * constructor, so changes made to it before build() show up in the result.
             */
            public Builder pois(List<Poi> pois) {
                Internal.checkElementsNotNull(pois);
                this.pois = pois;
                return this;
            }

            public Builder coord(String coord) {
                this.coord = coord;
                return this;
            }

            /**
             * Argument order is formattedAddress, addressComponent, pois, coord, matching the
             * constructor. pois is handed over as whatever list the builder currently holds.
             */
            public RegeoData build() {
                RegeoData regeoData = new RegeoData(this.formattedAddress, this.addressComponent, this.pois, this.coord, super.buildUnknownFields());
                return regeoData;
            }
        }

        /**
         * Pair of doubles used at tag 13 of AddressComponent and tag 5 of Poi. lng is tag 1 and
         * lat is tag 2.
         */
        public static final class Location extends Message<Location, Location.Builder> {
            public static final ProtoAdapter<Location> ADAPTER = new ProtoAdapter_Location();
            public static final Double DEFAULT_LAT = Double.valueOf(0.0d);
            public static final Double DEFAULT_LNG = Double.valueOf(0.0d);
            private static final long serialVersionUID = 0;
            public final Double lat;
            public final Double lng;

            public static final class Builder extends com.squareup.wire.Message.Builder<Location, Builder> {
                public Double lat;
                public Double lng;

                public Builder lng(Double lng) {
                    this.lng = lng;
                    return this;
                }

                public Builder lat(Double lat) {
                    this.lat = lat;
                    return this;
                }

                /**
                 * The constructor takes lng before lat, the reverse of the field declarations
                 * above. Passing (lat, lng) would compile and silently swap the two values.
                 */
                public Location build() {
                    Location location = new Location(this.lng, this.lat, super.buildUnknownFields());
                    return location;
                }
            }

            private static final class ProtoAdapter_Location extends ProtoAdapter<Location> {
                ProtoAdapter_Location() {
                    super(FieldEncoding.LENGTH_DELIMITED, Location.class);
                }

                /**
                 * Each present double costs exactly 9 bytes, a key plus a fixed 64-bit value. The
                 * body is therefore 0, 9 or 18 bytes plus any unknown fields.
                 */
                public int encodedSize(Location value) {
                    int i;
                    int i2 = 0;
                    if (value.lng != null) {
                        i = ProtoAdapter.DOUBLE.encodedSizeWithTag(1, value.lng);
                    } else {
                        i = 0;
                    }
                    if (value.lat != null) {
                        i2 = ProtoAdapter.DOUBLE.encodedSizeWithTag(2, value.lat);
                    }
                    return (i + i2) + value.unknownFields().size();
                }

                /**
                 * Writes lng (tag 1) before lat (tag 2), then the unknown bytes, matching
                 * encodedSize.
                 */
                public void encode(ProtoWriter writer, Location value) throws IOException {
                    if (value.lng != null) {
                        ProtoAdapter.DOUBLE.encodeWithTag(writer, 1, value.lng);
                    }
                    if (value.lat != null) {
                        ProtoAdapter.DOUBLE.encodeWithTag(writer, 2, value.lat);
                    }
                    writer.writeBytes(value.unknownFields());
                }

                /**
                 * Accepts lng and lat in either order. A coordinate absent from the input stays
                 * null rather than becoming 0.0, so 0.0 and absent remain distinguishable.
                 */
                public Location decode(ProtoReader reader) throws IOException {
                    Builder builder = new Builder();
                    long token = reader.beginMessage();
                    while (true) {
                        int tag = reader.nextTag();
                        if (tag == -1) {
                            reader.endMessage(token);
                            return builder.build();
                        }
                        switch (tag) {
                            case 1:
                                builder.lng(ProtoAdapter.DOUBLE.decode(reader));
                                break;
                            case 2:
                                builder.lat(ProtoAdapter.DOUBLE.decode(reader));
                                break;
                            default:
                                FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                                builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                                break;
                        }
                    }
                }

                /**
                 * Location has no nested messages, so redaction reduces to dropping its unknown
                 * fields.
                 */
                public Location redact(Location value) {
                    Builder builder = value.newBuilder();
                    builder.clearUnknownFields();
                    return builder.build();
                }
            }

            public Location(Double lng, Double lat) {
                this(lng, lat, ByteString.EMPTY);
            }

            /**
             * The lng-then-lat order here is what Builder.build() relies on.
             */
            public Location(Double lng, Double lat, ByteString unknownFields) {
                super(ADAPTER, unknownFields);
                this.lng = lng;
                this.lat = lat;
            }

            /**
             * z starts false and takes the result of the lat comparison only when the unknown
             * bytes and lng already match.
             */
            public boolean equals(Object other) {
                boolean z = false;
                if (other == this) {
                    return true;
                }
                if (!(other instanceof Location)) {
                    return false;
                }
                Location o = (Location) other;
                if (unknownFields().equals(o.unknownFields()) && Internal.equals(this.lng, o.lng)) {
                    z = Internal.equals(this.lat, o.lat);
                }
                return z;
            }

            /**
             * With unknown-field hash u, the result is (u*37 + h(lng))*37 + h(lat) in int
             * arithmetic, with overflow wrapping silently. Double.hashCode folds the 64-bit
             * pattern, so 0.0 hashes to 0 and -0.0 does not; Double.equals also tells them apart.
             */
            public int hashCode() {
                int i;
                int result = this.hashCode;
                if (result != 0) {
                    return result;
                }
                result = unknownFields().hashCode() * 37;
                if (this.lng != null) {
                    i = this.lng.hashCode();
                } else {
                    i = 0;
                }
                result = ((result + i) * 37) + (this.lat != null ? this.lat.hashCode() : 0);
                this.hashCode = result;
                return result;
            }

            /**
             * Copies both doubles and the unknown bytes into a fresh builder.
             */
            public Builder newBuilder() {
                Builder builder = new Builder();
                builder.lng = this.lng;
                builder.lat = this.lat;
                builder.addUnknownFields(unknownFields());
                return builder;
            }

            /**
             * Example: both values set gives Location{lng=1.5, lat=2.5}, and neither set gives
             * Location{}.
             */
            public String toString() {
                StringBuilder builder = new StringBuilder();
                if (this.lng != null) {
                    builder.append(", lng=").append(this.lng);
                }
                if (this.lat != null) {
                    builder.append(", lat=").append(this.lat);
                }
                return builder.replace(0, 2, "Location{").append('}').toString();
            }
        }

        /**
         * Codec for the nested payload. Unlike the other adapters, it handles a repeated field
         * through Poi.ADAPTER.asRepeated().
         */
        private static final class ProtoAdapter_RegeoData extends ProtoAdapter<RegeoData> {
            ProtoAdapter_RegeoData() {
                super(FieldEncoding.LENGTH_DELIMITED, RegeoData.class);
            }

            /**
             * asRepeated() adds one key and one length prefix per element, and an empty list
             * contributes 0. Example: two Poi bodies of 14 and 5 bytes add (1 + 1 + 14) + (1 + 1 +
             * 5) = 23.
             */
            public int encodedSize(RegeoData value) {
                int i;
                int i2 = 0;
                if (value.formattedAddress != null) {
                    i = ProtoAdapter.STRING.encodedSizeWithTag(1, value.formattedAddress);
                } else {
                    i = 0;
                }
                if (value.addressComponent != null) {
                    i += AddressComponent.ADAPTER.encodedSizeWithTag(2, value.addressComponent);
                }
                i += Poi.ADAPTER.asRepeated().encodedSizeWithTag(3, value.pois);
                if (value.coord != null) {
                    i2 = ProtoAdapter.STRING.encodedSizeWithTag(4, value.coord);
                }
                return (i + i2) + value.unknownFields().size();
            }

            public void encode(ProtoWriter writer, RegeoData value) throws IOException {
                if (value.formattedAddress != null) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.formattedAddress);
                }
                if (value.addressComponent != null) {
                    AddressComponent.ADAPTER.encodeWithTag(writer, 2, value.addressComponent);
                }
                // Each Poi is written as a separate tag-3 entry in list order, between
                // addressComponent and coord. pois is used here without a null check.
                Poi.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.pois);
                if (value.coord != null) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 4, value.coord);
                }
                writer.writeBytes(value.unknownFields());
            }

            /**
             * Tags 1, 2 and 4 overwrite their value if repeated, but tag 3 never overwrites. Every
             * occurrence is kept, in arrival order.
             */
            public RegeoData decode(ProtoReader reader) throws IOException {
                Builder builder = new Builder();
                long token = reader.beginMessage();
                while (true) {
                    int tag = reader.nextTag();
                    if (tag == -1) {
                        reader.endMessage(token);
                        return builder.build();
                    }
                    switch (tag) {
                        case 1:
                            builder.formattedAddress(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 2:
                            builder.addressComponent(AddressComponent.ADAPTER.decode(reader));
                            break;
                        case 3:
                            // Appends to the builder's list instead of calling the pois setter, so
                            // each decoded Poi adds one element and the list grows with each tag-3
                            // entry read.
                            builder.pois.add(Poi.ADAPTER.decode(reader));
                            break;
                        case 4:
                            builder.coord(ProtoAdapter.STRING.decode(reader));
                            break;
                        default:
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                            break;
                    }
                }
            }

            /**
             * Redacts addressComponent and, through Internal.redactElements, each Poi in the
             * builder's list, then drops this level's unknown bytes. It works on the list
             * newBuilder obtained from Internal.copyOf.
             */
            public RegeoData redact(RegeoData value) {
                Builder builder = value.newBuilder();
                if (builder.addressComponent != null) {
                    builder.addressComponent = AddressComponent.ADAPTER.redact(builder.addressComponent);
                }
                Internal.redactElements(builder.pois, Poi.ADAPTER);
                builder.clearUnknownFields();
                return builder.build();
            }
        }

        public RegeoData(String formattedAddress, AddressComponent addressComponent, List<Poi> pois, String coord) {
            this(formattedAddress, addressComponent, pois, coord, ByteString.EMPTY);
        }

        /**
         * pois goes through Internal.immutableCopyOf under the name "pois", so the message's list
         * cannot be modified afterwards through this instance. The other fields are stored as
         * given.
         */
        public RegeoData(String formattedAddress, AddressComponent addressComponent, List<Poi> pois, String coord, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.formattedAddress = formattedAddress;
            this.addressComponent = addressComponent;
            this.pois = Internal.immutableCopyOf("pois", pois);
            this.coord = coord;
        }

        /**
         * pois is compared with List.equals, element by element and in order. The same Poi entries
         * in a different order make two RegeoData unequal.
         */
        public boolean equals(Object other) {
            boolean z = true;
            if (other == this) {
                return true;
            }
            if (!(other instanceof RegeoData)) {
                return false;
            }
            RegeoData o = (RegeoData) other;
            if (!(unknownFields().equals(o.unknownFields()) && Internal.equals(this.formattedAddress, o.formattedAddress) && Internal.equals(this.addressComponent, o.addressComponent) && this.pois.equals(o.pois))) {
                z = false;
            } else if (!Internal.equals(this.coord, o.coord)) {
                z = false;
            }
            return z;
        }

        /**
         * Same 37-fold as the other messages: formattedAddress, addressComponent, pois and coord
         * in tag order, cached after the first call.
         */
        public int hashCode() {
            int i;
            int result = this.hashCode;
            if (result != 0) {
                return result;
            }
            result = unknownFields().hashCode() * 37;
            if (this.formattedAddress != null) {
                i = this.formattedAddress.hashCode();
            } else {
                i = 0;
            }
            result = (result + i) * 37;
            if (this.addressComponent != null) {
                i = this.addressComponent.hashCode();
            } else {
                i = 0;
            }
            // An empty pois list contributes 1, the List.hashCode of an empty list, not 0. A
            // non-empty list combines its Poi hashes in order.
            result = ((result + i) * 37) + this.pois.hashCode();
            int result2 = (result * 37) + (this.coord != null ? this.coord.hashCode() : 0);
            this.hashCode = result2;
            return result2;
        }

        /**
         * pois is copied into a list the builder can append to or replace. The other fields and
         * nested messages are shared by reference.
         */
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.formattedAddress = this.formattedAddress;
            builder.addressComponent = this.addressComponent;
            builder.pois = Internal.copyOf("pois", this.pois);
            builder.coord = this.coord;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        /**
         * pois is shown only when non-empty, since an empty list is how an unset repeated field
         * looks here. A non-empty list prints in brackets using each Poi's toString.
         */
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (this.formattedAddress != null) {
                builder.append(", formattedAddress=").append(this.formattedAddress);
            }
            if (this.addressComponent != null) {
                builder.append(", addressComponent=").append(this.addressComponent);
            }
            if (!this.pois.isEmpty()) {
                builder.append(", pois=").append(this.pois);
            }
            if (this.coord != null) {
                builder.append(", coord=").append(this.coord);
            }
            return builder.replace(0, 2, "RegeoData{").append('}').toString();
        }
    }

    /**
     * Convenience form with no unknown fields; it delegates with an empty ByteString.
     */
    public RegeoRespData(Boolean err, Integer infocode, String info, Boolean isCharge, RegeoData data, String version) {
        this(err, infocode, info, isCharge, data, version, ByteString.EMPTY);
    }

    /**
     * Parameters follow tag order, err through version. The unknown bytes go to the base class for
     * equals, hashCode and re-encoding.
     */
    public RegeoRespData(Boolean err, Integer infocode, String info, Boolean isCharge, RegeoData data, String version, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.err = err;
        this.infocode = infocode;
        this.info = info;
        this.isCharge = isCharge;
        this.data = data;
        this.version = version;
    }

    /**
     * Written as negated checks joined by ||, the inverse of the && form used in the nested types,
     * with the same outcome. All six fields and the unknown bytes must match, and data is compared
     * by RegeoData.equals, which recurses through the whole tree.
     */
    public boolean equals(Object other) {
        boolean z = true;
        if (other == this) {
            return true;
        }
        if (!(other instanceof RegeoRespData)) {
            return false;
        }
        RegeoRespData o = (RegeoRespData) other;
        if (!unknownFields().equals(o.unknownFields()) || !Internal.equals(this.err, o.err) || !Internal.equals(this.infocode, o.infocode) || !Internal.equals(this.info, o.info) || !Internal.equals(this.isCharge, o.isCharge) || !Internal.equals(this.data, o.data)) {
            z = false;
        } else if (!Internal.equals(this.version, o.version)) {
            z = false;
        }
        return z;
    }

    /**
     * data's hash recurses into RegeoData and its children. Each of them caches its own value on
     * first use, so later calls at any level return without walking the tree again.
     */
    public int hashCode() {
        int i;
        int i2 = 0;
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        result = unknownFields().hashCode() * 37;
        if (this.err != null) {
            i = this.err.hashCode();
        } else {
            i = 0;
        }
        int result2 = (result + i) * 37;
        if (this.infocode != null) {
            i = this.infocode.hashCode();
        } else {
            i = 0;
        }
        result2 = (result2 + i) * 37;
        if (this.info != null) {
            i = this.info.hashCode();
        } else {
            i = 0;
        }
        result2 = (result2 + i) * 37;
        if (this.isCharge != null) {
            i = this.isCharge.hashCode();
        } else {
            i = 0;
        }
        result2 = (result2 + i) * 37;
        if (this.data != null) {
            i = this.data.hashCode();
        } else {
            i = 0;
        }
        result2 = (result2 + i) * 37;
        if (this.version != null) {
            i2 = this.version.hashCode();
        }
        result = result2 + i2;
        this.hashCode = result;
        return result;
    }

    /**
     * Copies all six fields and the unknown bytes. data is shared by reference, so changing a
     * field and building leaves this instance and its subtree unchanged.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.err = this.err;
        builder.infocode = this.infocode;
        builder.info = this.info;
        builder.isCharge = this.isCharge;
        builder.data = this.data;
        builder.version = this.version;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * data renders through RegeoData.toString, so the output nests every child message. Example:
     * only err=false and infocode=0 set gives RegeoRespData{err=false, infocode=0}.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.err != null) {
            builder.append(", err=").append(this.err);
        }
        if (this.infocode != null) {
            builder.append(", infocode=").append(this.infocode);
        }
        if (this.info != null) {
            builder.append(", info=").append(this.info);
        }
        if (this.isCharge != null) {
            builder.append(", isCharge=").append(this.isCharge);
        }
        if (this.data != null) {
            builder.append(", data=").append(this.data);
        }
        if (this.version != null) {
            builder.append(", version=").append(this.version);
        }
        return builder.replace(0, 2, "RegeoRespData{").append('}').toString();
    }
}
