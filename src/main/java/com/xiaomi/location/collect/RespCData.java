/*
 * Immutable Wire protobuf message for a server reply with six optional fields on tags 1 to 6. It
 * also keeps any unrecognized fields as raw bytes. ADAPTER converts between messages and the wire
 * format: decode fills a Builder tag by tag and build creates the message, while newBuilder copies
 * a message back into a Builder. The nested Data message declares no fields, so all its content is
 * held as unknown fields. A null field means absent: it is skipped when sizing, encoding, hashing
 * and printing.
 */
package com.xiaomi.location.collect;

import okio.ByteString;

import java.io.IOException;

public final class RespCData extends com.squareup.wire.Message<RespCData, RespCData.Builder> {
    /**
     * ADAPTER is shared by every instance and handed to the superclass in the constructor. It also
     * performs all encoding and decoding of this type.
     */
    public static final com.squareup.wire.ProtoAdapter<RespCData> ADAPTER = new ProtoAdapter_RespCData();

    private static final long serialVersionUID = 0L;
    /**
     * None of these defaults is applied by the constructor, build or decode, so a missing field
     * stays null. Callers substitute defaults themselves, as the uploader does for err, info and
     * infocode.
     */
    public static final Boolean DEFAULT_ERR = false;

    public static final Integer DEFAULT_INFOCODE = 0;

    public static final String DEFAULT_INFO = "";

    public static final Boolean DEFAULT_CHARGE = false;

    public static final String DEFAULT_VERSION = "";

    public final Boolean err;

    public final Integer infocode;

    public final String info;

    public final Boolean charge;

    public final Data data;

    public final String version;

    /**
     * Same as the full constructor but with no unknown fields.
     */
    public RespCData(Boolean err, Integer infocode, String info, Boolean charge, Data data, String version) {
        this(err, infocode, info, charge, data, version, ByteString.EMPTY);
    }

    public RespCData(Boolean err, Integer infocode, String info, Boolean charge, Data data, String version, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.err = err;
        this.infocode = infocode;
        this.info = info;
        this.charge = charge;
        this.data = data;
        this.version = version;
    }

    /**
     * Copies every field and the unknown bytes, so calling build on an unchanged builder gives an
     * equal message. The Data reference is shared, not copied.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.err = err;
        builder.infocode = infocode;
        builder.info = info;
        builder.charge = charge;
        builder.data = data;
        builder.version = version;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof RespCData)) return false;
        RespCData o = (RespCData) other;
        // Unknown fields are compared too, so two messages that differ only in unrecognized fields
        // are unequal.
        return unknownFields().equals(o.unknownFields())
                && com.squareup.wire.internal.Internal.equals(err, o.err)
                && com.squareup.wire.internal.Internal.equals(infocode, o.infocode)
                && com.squareup.wire.internal.Internal.equals(info, o.info)
                && com.squareup.wire.internal.Internal.equals(charge, o.charge)
                && com.squareup.wire.internal.Internal.equals(data, o.data)
                && com.squareup.wire.internal.Internal.equals(version, o.version);
    }

    @Override
    public int hashCode() {
        // hashCode is the superclass cache, where 0 means not yet computed. Each field is folded
        // in with multiplier 37, a null field adds 0, and int overflow wraps. Example: with
        // unknown-field hash h and only err=true set, the result is (h*37+1231) multiplied by 37
        // five more times.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (err != null ? err.hashCode() : 0);
            result = result * 37 + (infocode != null ? infocode.hashCode() : 0);
            result = result * 37 + (info != null ? info.hashCode() : 0);
            result = result * 37 + (charge != null ? charge.hashCode() : 0);
            result = result * 37 + (data != null ? data.hashCode() : 0);
            result = result * 37 + (version != null ? version.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each present field adds a leading ", ", and replace(0, 2, ...) turns the first separator
        // into the prefix. For example, err=true and infocode=5 give "RespCData{err=true,
        // infocode=5}". When no field is set, replace clamps to the empty buffer and the result is
        // "RespCData{}".
        StringBuilder builder = new StringBuilder();
        if (err != null) builder.append(", err=").append(err);
        if (infocode != null) builder.append(", infocode=").append(infocode);
        if (info != null) builder.append(", info=").append(info);
        if (charge != null) builder.append(", charge=").append(charge);
        if (data != null) builder.append(", data=").append(data);
        if (version != null) builder.append(", version=").append(version);
        return builder.replace(0, 2, "RespCData{").append('}').toString();
    }

    private static final class ProtoAdapter_RespCData extends com.squareup.wire.ProtoAdapter<RespCData> {
        ProtoAdapter_RespCData() {
            // LENGTH_DELIMITED means that a nested RespCData is written with a length prefix.
            super(com.squareup.wire.FieldEncoding.LENGTH_DELIMITED, RespCData.class);
        }

        @Override
        public int encodedSize(RespCData value) {
            // The sum must match exactly what encode writes, because this size becomes the length
            // prefix when the message is nested. Each present field counts its tag and its value,
            // and unknown bytes are added at their raw size.
            return (value.err != null ? com.squareup.wire.ProtoAdapter.BOOL.encodedSizeWithTag(1, value.err) : 0)
                    + (value.infocode != null ? com.squareup.wire.ProtoAdapter.INT32.encodedSizeWithTag(2, value.infocode) : 0)
                    + (value.info != null ? com.squareup.wire.ProtoAdapter.STRING.encodedSizeWithTag(3, value.info) : 0)
                    + (value.charge != null ? com.squareup.wire.ProtoAdapter.BOOL.encodedSizeWithTag(4, value.charge) : 0)
                    + (value.data != null ? Data.ADAPTER.encodedSizeWithTag(5, value.data) : 0)
                    + (value.version != null ? com.squareup.wire.ProtoAdapter.STRING.encodedSizeWithTag(6, value.version) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(com.squareup.wire.ProtoWriter writer, RespCData value) throws IOException {
            if (value.err != null) com.squareup.wire.ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.err);
            if (value.infocode != null) com.squareup.wire.ProtoAdapter.INT32.encodeWithTag(writer, 2, value.infocode);
            if (value.info != null) com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 3, value.info);
            if (value.charge != null) com.squareup.wire.ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.charge);
            if (value.data != null) Data.ADAPTER.encodeWithTag(writer, 5, value.data);
            if (value.version != null) com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 6, value.version);
            // Unknown fields are written back byte for byte after the known ones, so a decode
            // followed by an encode keeps them.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public RespCData decode(com.squareup.wire.ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of the message. If a tag appears twice, the later
            // value replaces the earlier one in the builder.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 1: builder.err(com.squareup.wire.ProtoAdapter.BOOL.decode(reader)); break;
                    case 2: builder.infocode(com.squareup.wire.ProtoAdapter.INT32.decode(reader)); break;
                    case 3: builder.info(com.squareup.wire.ProtoAdapter.STRING.decode(reader)); break;
                    case 4: builder.charge(com.squareup.wire.ProtoAdapter.BOOL.decode(reader)); break;
                    case 5: builder.data(Data.ADAPTER.decode(reader)); break;
                    case 6: builder.version(com.squareup.wire.ProtoAdapter.STRING.decode(reader)); break;
                    // Unrecognized tags are read with the raw adapter for their wire encoding and
                    // stored, not dropped.
                    default: {
                        com.squareup.wire.FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // endMessage closes the frame opened by beginMessage and must receive the token that
            // call returned.
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public RespCData redact(RespCData value) {
            // Redaction clears unknown fields and redacts the nested data recursively. No known
            // field is removed, so err, info and the other known fields survive.
            Builder builder = value.newBuilder();
            if (builder.data != null) builder.data = Data.ADAPTER.redact(builder.data);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Data extends com.squareup.wire.Message<Data, Data.Builder> {
        public static final com.squareup.wire.ProtoAdapter<Data> ADAPTER = new ProtoAdapter_Data();

        private static final long serialVersionUID = 0L;

        public Data() {
            this(ByteString.EMPTY);
        }

        public Data(ByteString unknownFields) {
            super(ADAPTER, unknownFields);
        }

        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public boolean equals(Object other) {
            // Data has no declared fields, so equality and hashing depend only on its unknown
            // bytes.
            return other instanceof Data && unknownFields().equals(((Data) other).unknownFields());
        }

        @Override
        public int hashCode() {
            return unknownFields().hashCode();
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            // The buffer is always empty, so the result is always "Data{}" and unknown content is
            // never printed.
            return builder.replace(0, 2, "Data{").append('}').toString();
        }

        private static final class ProtoAdapter_Data extends com.squareup.wire.ProtoAdapter<Data> {
            ProtoAdapter_Data() {
                super(com.squareup.wire.FieldEncoding.LENGTH_DELIMITED, Data.class);
            }

            @Override
            public int encodedSize(Data value) {
                return value.unknownFields().size();
            }

            @Override
            public void encode(com.squareup.wire.ProtoWriter writer, Data value) throws IOException {
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public Data decode(com.squareup.wire.ProtoReader reader) throws IOException {
                Builder builder = new Builder();
                long token = reader.beginMessage();
                // Every tag reaches the default branch, so all of Data's content is kept as
                // unknown fields.
                for (int tag; (tag = reader.nextTag()) != -1;) {
                    switch (tag) {
                        default: {
                            com.squareup.wire.FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                        }
                    }
                }
                reader.endMessage(token);
                return builder.build();
            }

            @Override
            public Data redact(Data value) {
                Builder builder = value.newBuilder();
                builder.clearUnknownFields();
                return builder.build();
            }
        }

        public static final class Builder extends com.squareup.wire.Message.Builder<Data, Data.Builder> {
            @Override
            public Data build() {
                return new Data(super.buildUnknownFields());
            }
        }
    }

    /**
     * Fields can be set directly or through the chained setters. build does no validation, so any
     * field may remain null.
     */
    public static final class Builder extends com.squareup.wire.Message.Builder<RespCData, Builder> {
        public Boolean err;

        public Integer infocode;

        public String info;

        public Boolean charge;

        public Data data;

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

        public Builder charge(Boolean charge) {
            this.charge = charge;
            return this;
        }

        public Builder data(Data data) {
            this.data = data;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        @Override
        public RespCData build() {
            // buildUnknownFields gathers what addUnknownField and addUnknownFields collected, so
            // these fields survive a round trip.
            return new RespCData(err, infocode, info, charge, data, version, super.buildUnknownFields());
        }
    }
}
