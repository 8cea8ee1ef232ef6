/*
 * Models a nested protobuf request as immutable Wire messages. A top-level record holds an ordered
 * list of entries and an optional integer. Each entry holds two strings and one nested message.
 * That nested message carries many scalar fields plus repeated cell, Wi-Fi and Bluetooth
 * sub-messages. Each of the six message types pairs a public Builder, which gathers field values
 * and unknown tags, with a private ProtoAdapter that sizes, writes, reads and redacts it. Encoding
 * walks down the tree, each adapter calling the nested ADAPTER for size and bytes, and decoding
 * recurses the same way as tags arrive. Unrecognised tags survive a decode and re-encode, and each
 * instance caches its hash in the inherited hashCode field.
 */
package com.xiaomi.location.collect;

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
 * Root message: an ordered list of CollectInfo entries under tag 1 and an optional int32 under tag
 * 2. Fields are public and final, so to change one you call newBuilder, set the new value and
 * build a fresh instance.
 */
public final class ReqCData extends Message<ReqCData, ReqCData.Builder> {
    /**
     * Shared codec for this type; both constructors pass it to super, so every instance encodes,
     * decodes and redacts through it.
     */
    public static final ProtoAdapter<ReqCData> ADAPTER = new ProtoAdapter_ReqCData();
    /**
     * The adapter never compares reportId against this default, so a reportId of 0 is still
     * written; only null is left off the wire.
     */
    public static final Integer DEFAULT_REPORTID = 0;
    private static final long serialVersionUID = 0;
    /**
     * Holds the constructor's immutable copy, so equals, hashCode and toString read it without a
     * null check and callers cannot change it afterwards.
     */
    public final List<CollectInfo> collectInfo;
    /**
     * Null means absent: encode skips it, toString omits it and hashCode uses 0 for it.
     */
    public final Integer reportId;

    /**
     * Convenience constructor for messages with no unknown fields; it delegates with
     * ByteString.EMPTY.
     */
    public ReqCData(List<CollectInfo> collectInfo, Integer reportId) {
        this(collectInfo, reportId, ByteString.EMPTY);
    }

    public ReqCData(List<CollectInfo> collectInfo, Integer reportId, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // immutableCopyOf separates the stored list from the caller's list, which
        // Builder.collectInfo keeps by reference. Without the copy, later edits to the builder's
        // list would reach a message whose equals and cached hash assume it never changes.
        this.collectInfo = Internal.immutableCopyOf("collectInfo", collectInfo);
        this.reportId = reportId;
    }

    /**
     * Value equality over both fields and the raw unknown-field bytes. Two messages that decode to
     * the same known fields but carried different unrecognised tags are unequal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ReqCData)) {
            return false;
        }
        ReqCData reqCData = (ReqCData) obj;
        // List equality is element-wise and in order, so the same entries in a different order do
        // not match. Internal.equals treats two nulls as equal, so a missing reportId matches
        // another missing one.
        if (!unknownFields().equals(reqCData.unknownFields()) || !this.collectInfo.equals(reqCData.collectInfo) || !Internal.equals(this.reportId, reqCData.reportId)) {
            return false;
        }
        return true;
    }

    /**
     * Computes the hash on first use and caches it in the hashCode field inherited from Message;
     * keeping the cache is sound only because every field is final.
     */
    @Override
    public int hashCode() {
        int result = this.hashCode;
        // Zero means "not yet computed". A message whose real hash is 0 is recomputed on every
        // call, which costs time but never gives a wrong value.
        if (result == 0) {
            // Each step multiplies by 37 and adds the next part, and int overflow wraps. With
            // unknown-field hash U, an empty list (List hash 1) and reportId 5, the result is
            // (U*37+1)*37+5; a null reportId adds 0 instead.
            result = (((unknownFields().hashCode() * 37) + this.collectInfo.hashCode()) * 37) + (this.reportId != null ? this.reportId.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    /**
     * The builder starts as a copy of this message, so a caller can change one field and build a
     * new instance while this one stays as it is.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        // copyOf gives the builder a mutable list; redact depends on this because redactElements
        // replaces entries in place with set.
        builder.collectInfo = Internal.copyOf("collectInfo", this.collectInfo);
        builder.reportId = this.reportId;
        // Unknown fields are carried over, so a message rebuilt through its builder re-encodes the
        // tags it could not interpret.
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Lists only present fields. Each one is prefixed with ", ", and the first two characters are
     * then overwritten with the type name and an opening brace.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // An empty list counts as absent and never appears in the text.
        if (!this.collectInfo.isEmpty()) {
            sb.append(", collectInfo=");
            sb.append(this.collectInfo);
        }
        if (this.reportId != null) {
            sb.append(", reportId=");
            sb.append(this.reportId);
        }
        // For reportId 3 alone the buffer holds ", reportId=3", which becomes
        // "ReqCData{reportId=3}". With nothing set the buffer is empty, replace clamps its end to
        // length 0, and the result is "ReqCData{}".
        StringBuilder replace = sb.replace(0, 2, "ReqCData{");
        replace.append('}');
        return replace.toString();
    }

    /**
     * One entry of the root list: optional strings under tags 1 and 2 and an optional nested Json
     * under tag 3. It has no repeated field, so its constructor makes no list copies.
     */
    public static final class CollectInfo extends Message<CollectInfo, CollectInfo.Builder> {
        public static final ProtoAdapter<CollectInfo> ADAPTER = new ProtoAdapter_CollectInfo();
        public static final String DEFAULT_CTIME = "";
        public static final String DEFAULT_SPARE = "";
        private static final long serialVersionUID = 0;
        /**
         * ctime and spare are optional strings. Null leaves them off the wire and out of toString,
         * while an empty string is still encoded.
         */
        public final String ctime;
        /**
         * Nested message under tag 3, where null means absent. When present, its whole encoded
         * body becomes one length-delimited field inside this entry.
         */
        public final Json json;
        public final String spare;

        /**
         * Mutable staging object for CollectInfo. Setters return the builder for chaining, and
         * build copies the values into a new instance without checks, so any field may stay null.
         */
        public static final class Builder extends Message.Builder<CollectInfo, Builder> {
            public String ctime;
            public Json json;
            public String spare;

            public Builder ctime(String ctime) {
                this.ctime = ctime;
                return this;
            }

            public Builder json(Json json) {
                this.json = json;
                return this;
            }

            public Builder spare(String spare) {
                this.spare = spare;
                return this;
            }

            /**
             * buildUnknownFields from Message.Builder turns the unknown tags gathered by decode or
             * addUnknownFields into the ByteString the message keeps.
             */
            @Override
            public CollectInfo build() {
                return new CollectInfo(this.ctime, this.json, this.spare, super.buildUnknownFields());
            }
        }

        /**
         * Codec for CollectInfo. The root adapter reaches it through CollectInfo.ADAPTER, and it
         * hands tag 3 on to Json.ADAPTER.
         */
        private static final class ProtoAdapter_CollectInfo extends ProtoAdapter<CollectInfo> {
            ProtoAdapter_CollectInfo() {
                // LENGTH_DELIMITED makes an embedded CollectInfo go out as tag, byte length, then
                // body, which is how each entry of the root's repeated tag 1 is stored.
                super(FieldEncoding.LENGTH_DELIMITED, CollectInfo.class);
            }

            /**
             * Must return exactly the number of bytes encode writes, because the parent writes
             * this count as the length prefix before the body. Any field added to encode has to be
             * added here as well.
             */
            @Override
            public int encodedSize(CollectInfo collectInfo) {
                int size;
                // Each size includes the tag and length prefix: ctime "abc" costs 1 tag byte, 1
                // length byte and 3 data bytes, 5 in total.
                if (collectInfo.ctime != null) {
                    size = ProtoAdapter.STRING.encodedSizeWithTag(1, collectInfo.ctime);
                } else {
                    size = 0;
                }
                // The nested message costs its own body plus a tag byte and a length varint. A
                // 300-byte Json body needs a 2-byte length, so it costs 303 bytes.
                if (collectInfo.json != null) {
                    size += Json.ADAPTER.encodedSizeWithTag(3, collectInfo.json);
                }
                if (collectInfo.spare != null) {
                    size += ProtoAdapter.STRING.encodedSizeWithTag(2, collectInfo.spare);
                }
                // Unknown fields are added at their raw size because encode writes their stored
                // bytes unchanged.
                return size + collectInfo.unknownFields().size();
            }

            /**
             * Writes present fields, skipping nulls, then appends the unknown fields, so a decoded
             * entry re-encodes with everything it carried.
             */
            @Override
            public void encode(ProtoWriter writer, CollectInfo collectInfo) throws IOException {
                if (collectInfo.ctime != null) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 1, collectInfo.ctime);
                }
                // Json (tag 3) is written before spare (tag 2). Decoding matches fields by tag
                // number, not position, so this order affects only the byte layout, not what is
                // read back.
                if (collectInfo.json != null) {
                    Json.ADAPTER.encodeWithTag(writer, 3, collectInfo.json);
                }
                if (collectInfo.spare != null) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 2, collectInfo.spare);
                }
                // In encode, unknown tags come after every known field, whatever position they
                // held in the input.
                writer.writeBytes(collectInfo.unknownFields());
            }

            /**
             * Reads fields in whatever order they arrive until this message ends, feeding each
             * into a fresh Builder. A field that appears twice overwrites its earlier value,
             * because each setter replaces.
             */
            @Override
            public CollectInfo decode(ProtoReader reader) throws IOException {
                Builder builder = new Builder();
                // beginMessage marks this nested message's bounds. The token must be handed back
                // to endMessage before returning so reading resumes correctly in the parent.
                long beginMessage = reader.beginMessage();
                while (true) {
                    int nextTag = reader.nextTag();
                    // -1 signals that this message's bytes are used up, and it is the only way out
                    // of the loop.
                    if (nextTag == -1) {
                        reader.endMessage(beginMessage);
                        return builder.build();
                    } else if (nextTag == 1) {
                        builder.ctime(ProtoAdapter.STRING.decode(reader));
                    } else if (nextTag == 2) {
                        builder.spare(ProtoAdapter.STRING.decode(reader));
                    } else if (nextTag != 3) {
                        FieldEncoding peekFieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(reader));
                    } else {
                        builder.json(Json.ADAPTER.decode(reader));
                    }
                }
            }

            /**
             * Returns a copy with unknown fields removed at this level and, through
             * Json.ADAPTER.redact, throughout the nested Json. ctime and spare pass through
             * unchanged.
             */
            @Override
            public CollectInfo redact(CollectInfo collectInfo) {
                Builder newBuilder = collectInfo.newBuilder();
                // Json is optional, so redaction of it runs only when it is present; a null json
                // stays absent in the copy.
                if (newBuilder.json != null) {
                    newBuilder.json = Json.ADAPTER.redact(newBuilder.json);
                }
                // After clearing, the redacted copy re-encodes only the three known tags.
                newBuilder.clearUnknownFields();
                return newBuilder.build();
            }
        }

        /**
         * Delegating constructor for entries with no unknown fields.
         */
        public CollectInfo(String ctime, Json json, String spare) {
            this(ctime, json, spare, ByteString.EMPTY);
        }

        /**
         * Stores the references as given. Strings are immutable and Json cannot change after
         * construction, so nothing needs copying here.
         */
        public CollectInfo(String ctime, Json json, String spare, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.ctime = ctime;
            this.json = json;
            this.spare = spare;
        }

        /**
         * Field-by-field equality that includes the unknown bytes; the json comparison recurses
         * into Json.equals.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof CollectInfo)) {
                return false;
            }
            CollectInfo collectInfo = (CollectInfo) obj;
            if (!unknownFields().equals(collectInfo.unknownFields()) || !Internal.equals(this.ctime, collectInfo.ctime) || !Internal.equals(this.json, collectInfo.json) || !Internal.equals(this.spare, collectInfo.spare)) {
                return false;
            }
            return true;
        }

        /**
         * Cached like the root's hash. The json part calls Json.hashCode, which computes and
         * caches its own value the first time it is asked.
         */
        @Override
        public int hashCode() {
            int result = this.hashCode;
            if (result == 0) {
                // The fold order is unknown fields, ctime, json, spare. With unknown hash U and
                // only ctime "a" set (String hash 97), the result is ((U*37+97)*37+0)*37+0.
                result = (((((unknownFields().hashCode() * 37) + (this.ctime != null ? this.ctime.hashCode() : 0)) * 37) + (this.json != null ? this.json.hashCode() : 0)) * 37) + (this.spare != null ? this.spare.hashCode() : 0);
                this.hashCode = result;
            }
            return result;
        }

        /**
         * The builder shares the Json instance instead of copying it, which works because Json
         * cannot be changed after construction.
         */
        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.ctime = this.ctime;
            builder.json = this.json;
            builder.spare = this.spare;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        /**
         * Same scheme as the root: null fields are omitted, and the nested json is printed through
         * Json.toString.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            if (this.ctime != null) {
                sb.append(", ctime=");
                sb.append(this.ctime);
            }
            if (this.json != null) {
                sb.append(", json=");
                sb.append(this.json);
            }
            if (this.spare != null) {
                sb.append(", spare=");
                sb.append(this.spare);
            }
            // With only ctime "x" set, the text is "CollectInfo{ctime=x}".
            StringBuilder replace = sb.replace(0, 2, "CollectInfo{");
            replace.append('}');
            return replace.toString();
        }

        /**
         * The large nested record inside each entry. It holds many optional scalars with one- and
         * two-letter names, three ordered lists of CellInfo, WifiInfo and BTInfo, and unknown
         * fields. Tags run 1 to 27, with the lists at 9, 10 and 25.
         */
        public static final class Json extends Message<Json, Json.Builder> {
            /**
             * Codec reached from CollectInfo's adapter for tag 3; it calls the three list-element
             * adapters in turn.
             */
            public static final ProtoAdapter<Json> ADAPTER = new ProtoAdapter_Json();
            /**
             * The adapter never reads these defaults and skips only nulls, so an empty string or a
             * zero set on the builder is still written.
             */
            public static final String DEFAULT_GA = "";
            public static final String DEFAULT_I = "";
            public static final String DEFAULT_IS = "";
            public static final String DEFAULT_LT = "";
            public static final String DEFAULT_MA = "";
            public static final String DEFAULT_OA = "";
            public static final String DEFAULT_P = "";
            public static final String DEFAULT_V = "";
            public static final String DEFAULT_VV = "";
            public static final Double DEFAULT_A = Double.valueOf(0.0d);
            public static final Double DEFAULT_O = Double.valueOf(0.0d);
            public static final Double DEFAULT_ACC = Double.valueOf(0.0d);
            public static final Long DEFAULT_U = 0L;
            public static final Double DEFAULT_T = Double.valueOf(0.0d);
            public static final Float DEFAULT_S = Float.valueOf(0.0f);
            public static final Long DEFAULT_WI = 0L;
            public static final Integer DEFAULT_F = 0;
            public static final Integer DEFAULT_WE = 0;
            public static final Integer DEFAULT_CE = 0;
            public static final Long DEFAULT_CI = 0L;
            public static final Double DEFAULT_PP = Double.valueOf(0.0d);
            public static final Long DEFAULT_BTLISTINTERNAL = 0L;
            public static final Long DEFAULT_BTSELFINTERNAL = 0L;
            public static final Integer DEFAULT_BE = 0;
            private static final long serialVersionUID = 0;
            /**
             * Scalar fields are nullable wrappers. Null means the tag was absent when decoded or
             * was never set, and every method checks for it before use.
             */
            public final String i;
            /**
             * Decoded from and encoded to tag 2. The builder holds this value in a field named p,
             * which build passes into this slot, and toString prints it as "p=".
             */
            public final String platform;
            /**
             * Double fields are compared through Double.equals in equals, so NaN matches NaN while
             * 0.0 and -0.0 differ.
             */
            public final Double a;
            public final Double o;
            public final Double acc;
            public final Long u;
            public final Double t;
            public final Float s;
            /**
             * The three lists are immutable copies; an absent list is empty, and the methods below
             * read them without a null check.
             */
            public final List<CellInfo> c;
            public final List<WifiInfo> w;
            public final Long wi;
            public final Integer f;
            public final String v;
            public final String vv;
            public final String is;
            public final Integer we;
            public final String lt;
            public final Integer ce;
            public final Long ci;
            public final Double pp;
            public final String ga;
            public final String ma;
            public final Long btListInternal;
            public final Long btSelfInternal;
            public final List<BTInfo> btList;
            public final Integer be;
            public final String oa;

            /**
             * Builder for Json. The list fields start as empty mutable lists so decode can append
             * repeated entries one at a time.
             */
            public static final class Builder extends Message.Builder<Json, Builder> {
                public Double a;
                public Double acc;
                public Integer be;
                /**
                 * Starts as a mutable list because decode calls btList.add for each tag 25 it
                 * meets.
                 */
                public List<BTInfo> btList = Internal.newMutableList();
                public Long btListInternal;
                public Long btSelfInternal;
                public List<CellInfo> c = Internal.newMutableList();
                public Integer ce;
                public Long ci;
                public Integer f;
                public String ga;
                public String i;
                public String is;
                public String lt;
                public String ma;
                public Double o;
                public String oa;
                /**
                 * Holds what the message exposes as platform. The name differs from the message
                 * field, but both map to tag 2.
                 */
                public String p;
                public Double pp;
                public Float s;
                public Double t;
                public Long u;
                public String v;
                public String vv;
                public List<WifiInfo> w = Internal.newMutableList();
                public Integer we;
                public Long wi;

                public Builder a(Double a) {
                    this.a = a;
                    return this;
                }

                public Builder acc(Double acc) {
                    this.acc = acc;
                    return this;
                }

                public Builder be(Integer be) {
                    this.be = be;
                    return this;
                }

                /**
                 * Replaces the whole list after checking that no element is null. The caller's
                 * list is stored as is and copied only when build runs.
                 */
                public Builder btList(List<BTInfo> btList) {
                    Internal.checkElementsNotNull(btList);
                    this.btList = btList;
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
                 * Null elements are rejected, and the list is kept by reference until build makes
                 * the immutable copy.
                 */
                public Builder c(List<CellInfo> c) {
                    Internal.checkElementsNotNull(c);
                    this.c = c;
                    return this;
                }

                public Builder ce(Integer ce) {
                    this.ce = ce;
                    return this;
                }

                public Builder ci(Long ci) {
                    this.ci = ci;
                    return this;
                }

                public Builder f(Integer f) {
                    this.f = f;
                    return this;
                }

                public Builder ga(String ga) {
                    this.ga = ga;
                    return this;
                }

                public Builder i(String i) {
                    this.i = i;
                    return this;
                }

                public Builder is(String is) {
                    this.is = is;
                    return this;
                }

                public Builder lt(String lt) {
                    this.lt = lt;
                    return this;
                }

                public Builder ma(String ma) {
                    this.ma = ma;
                    return this;
                }

                public Builder o(Double o) {
                    this.o = o;
                    return this;
                }

                public Builder oa(String oa) {
                    this.oa = oa;
                    return this;
                }

                /**
                 * Sets the value later stored in the message field named platform.
                 */
                public Builder p(String p) {
                    this.p = p;
                    return this;
                }

                public Builder pp(Double pp) {
                    this.pp = pp;
                    return this;
                }

                public Builder s(Float s) {
                    this.s = s;
                    return this;
                }

                public Builder t(Double t) {
                    this.t = t;
                    return this;
                }

                public Builder u(Long u) {
                    this.u = u;
                    return this;
                }

                public Builder v(String v) {
                    this.v = v;
                    return this;
                }

                public Builder vv(String vv) {
                    this.vv = vv;
                    return this;
                }

                /**
                 * Same null-element check as c and btList; the list passed in is kept by reference
                 * until build copies it.
                 */
                public Builder w(List<WifiInfo> w) {
                    Internal.checkElementsNotNull(w);
                    this.w = w;
                    return this;
                }

                public Builder we(Integer we) {
                    this.we = we;
                    return this;
                }

                public Builder wi(Long wi) {
                    this.wi = wi;
                    return this;
                }

                /**
                 * Passes every staged value, including the three lists, into the full constructor,
                 * which makes the immutable list copies. Any unset scalar stays null.
                 */
                @Override
                public Json build() {
                    // The argument order must match the constructor's parameter order exactly.
                    // Several neighbours share a type, so swapping a and o, or v and vv, compiles
                    // cleanly but stores the values in the wrong fields.
                    return new Json(this.i, this.p, this.a, this.o, this.acc, this.u, this.t, this.s, this.c, this.w, this.wi, this.f, this.v, this.vv, this.is, this.we, this.lt, this.ce, this.ci, this.pp, this.ga, this.ma, this.btListInternal, this.btSelfInternal, this.btList, this.be, this.oa, super.buildUnknownFields());
                }
            }

            /**
             * Cell record inside Json's list under tag 9. It has fifteen optional fields on tags 1
             * to 15: eleven int32, one string, one bool and two doubles, and no nested messages.
             */
            public static final class CellInfo extends Message<CellInfo, CellInfo.Builder> {
                public static final ProtoAdapter<CellInfo> ADAPTER = new ProtoAdapter_CellInfo();
                /**
                 * The adapter does not read these defaults, so a non-null false for registered or
                 * 0 for any int is still encoded.
                 */
                public static final Boolean DEFAULT_REGISTERED = false;
                public static final String DEFAULT_RADIO = "";
                public static final Integer DEFAULT_LAC = 0;
                public static final Integer DEFAULT_MNC = 0;
                public static final Integer DEFAULT_CID = 0;
                public static final Integer DEFAULT_MCC = 0;
                public static final Integer DEFAULT_DBM = 0;
                public static final Double DEFAULT_LON = Double.valueOf(0.0d);
                public static final Double DEFAULT_LAT = Double.valueOf(0.0d);
                public static final Integer DEFAULT_PCI = 0;
                public static final Integer DEFAULT_TA = 0;
                public static final Integer DEFAULT_PSC = 0;
                public static final Integer DEFAULT_NTYPE = 0;
                public static final Integer DEFAULT_SOURCE = 0;
                public static final Integer DEFAULT_SID = 0;
                private static final long serialVersionUID = 0;
                /**
                 * Every field is a nullable wrapper, and null is the only value left off the wire.
                 */
                public final Integer cid;
                public final Integer dbm;
                public final Integer lac;
                public final Double lat;
                public final Double lon;
                public final Integer mcc;
                public final Integer mnc;
                public final Integer ntype;
                public final Integer pci;
                public final Integer psc;
                public final String radio;
                public final Boolean registered;
                public final Integer sid;
                public final Integer source;
                public final Integer ta;

                /**
                 * Builder for CellInfo, with one chaining setter per field and no validation.
                 */
                public static final class Builder extends Message.Builder<CellInfo, Builder> {
                    public Integer cid;
                    public Integer dbm;
                    public Integer lac;
                    public Double lat;
                    public Double lon;
                    public Integer mcc;
                    public Integer mnc;
                    public Integer ntype;
                    public Integer pci;
                    public Integer psc;
                    public String radio;
                    public Boolean registered;
                    public Integer sid;
                    public Integer source;
                    public Integer ta;

                    public Builder cid(Integer cid) {
                        this.cid = cid;
                        return this;
                    }

                    public Builder dbm(Integer dbm) {
                        this.dbm = dbm;
                        return this;
                    }

                    public Builder lac(Integer lac) {
                        this.lac = lac;
                        return this;
                    }

                    public Builder lat(Double lat) {
                        this.lat = lat;
                        return this;
                    }

                    public Builder lon(Double lon) {
                        this.lon = lon;
                        return this;
                    }

                    public Builder mcc(Integer mcc) {
                        this.mcc = mcc;
                        return this;
                    }

                    public Builder mnc(Integer mnc) {
                        this.mnc = mnc;
                        return this;
                    }

                    public Builder ntype(Integer ntype) {
                        this.ntype = ntype;
                        return this;
                    }

                    public Builder pci(Integer pci) {
                        this.pci = pci;
                        return this;
                    }

                    public Builder psc(Integer psc) {
                        this.psc = psc;
                        return this;
                    }

                    public Builder radio(String radio) {
                        this.radio = radio;
                        return this;
                    }

                    public Builder registered(Boolean registered) {
                        this.registered = registered;
                        return this;
                    }

                    public Builder sid(Integer sid) {
                        this.sid = sid;
                        return this;
                    }

                    public Builder source(Integer source) {
                        this.source = source;
                        return this;
                    }

                    public Builder ta(Integer ta) {
                        this.ta = ta;
                        return this;
                    }

                    @Override
                    public CellInfo build() {
                        // Constructor parameters follow tag order (radio first, sid last), while
                        // the builder fields are alphabetical, so each argument here must follow
                        // the constructor signature. Many are Integer, so a misplaced one still
                        // compiles.
                        return new CellInfo(this.radio, this.mcc, this.mnc, this.lac, this.cid, this.registered, this.dbm, this.lon, this.lat, this.pci, this.ta, this.psc, this.ntype, this.source, this.sid, super.buildUnknownFields());
                    }
                }

                /**
                 * Codec for a single CellInfo. Json's adapter calls it once per element of c
                 * through asRepeated, and once per tag 9 during decode.
                 */
                private static final class ProtoAdapter_CellInfo extends ProtoAdapter<CellInfo> {
                    ProtoAdapter_CellInfo() {
                        super(FieldEncoding.LENGTH_DELIMITED, CellInfo.class);
                    }

                    /**
                     * Sums the tag-plus-value size of each present field in the order encode
                     * writes them, then adds the unknown bytes. It must match encode's output
                     * because it becomes this cell's length prefix.
                     */
                    @Override
                    public int encodedSize(CellInfo cellInfo) {
                        int size = 0;
                        if (cellInfo.radio != null) {
                            size += ProtoAdapter.STRING.encodedSizeWithTag(1, cellInfo.radio);
                        }
                        if (cellInfo.mcc != null) {
                            size += ProtoAdapter.INT32.encodedSizeWithTag(2, cellInfo.mcc);
                        }
                        if (cellInfo.mnc != null) {
                            size += ProtoAdapter.INT32.encodedSizeWithTag(3, cellInfo.mnc);
                        }
                        if (cellInfo.lac != null) {
                            size += ProtoAdapter.INT32.encodedSizeWithTag(4, cellInfo.lac);
                        }
                        if (cellInfo.cid != null) {
                            size += ProtoAdapter.INT32.encodedSizeWithTag(5, cellInfo.cid);
                        }
                        if (cellInfo.registered != null) {
                            size += ProtoAdapter.BOOL.encodedSizeWithTag(6, cellInfo.registered);
                        }
                        // int32 values are varints, and a negative int32 is sign-extended to ten
                        // bytes. A dbm of -70 therefore costs 1 tag byte plus 10, 11 bytes, while
                        // 70 would cost 2.
                        if (cellInfo.dbm != null) {
                            size += ProtoAdapter.INT32.encodedSizeWithTag(7, cellInfo.dbm);
                        }
                        // Doubles are a fixed 8 bytes, so lon and lat each cost 9 bytes with their
                        // tag, whatever their value.
                        if (cellInfo.lon != null) {
                            size += ProtoAdapter.DOUBLE.encodedSizeWithTag(8, cellInfo.lon);
                        }
                        if (cellInfo.lat != null) {
                            size += ProtoAdapter.DOUBLE.encodedSizeWithTag(9, cellInfo.lat);
                        }
                        if (cellInfo.pci != null) {
                            size += ProtoAdapter.INT32.encodedSizeWithTag(10, cellInfo.pci);
                        }
                        if (cellInfo.ta != null) {
                            size += ProtoAdapter.INT32.encodedSizeWithTag(11, cellInfo.ta);
                        }
                        if (cellInfo.psc != null) {
                            size += ProtoAdapter.INT32.encodedSizeWithTag(12, cellInfo.psc);
                        }
                        if (cellInfo.ntype != null) {
                            size += ProtoAdapter.INT32.encodedSizeWithTag(13, cellInfo.ntype);
                        }
                        if (cellInfo.source != null) {
                            size += ProtoAdapter.INT32.encodedSizeWithTag(14, cellInfo.source);
                        }
                        if (cellInfo.sid != null) {
                            size += ProtoAdapter.INT32.encodedSizeWithTag(15, cellInfo.sid);
                        }
                        // Unknown bytes are counted at their raw size, matching the writeBytes
                        // call at the end of encode.
                        return size + cellInfo.unknownFields().size();
                    }

                    /**
                     * Writes present fields in tag order 1 to 15, then appends the unknown fields.
                     */
                    @Override
                    public void encode(ProtoWriter writer, CellInfo cellInfo) throws IOException {
                        if (cellInfo.radio != null) {
                            ProtoAdapter.STRING.encodeWithTag(writer, 1, cellInfo.radio);
                        }
                        if (cellInfo.mcc != null) {
                            ProtoAdapter.INT32.encodeWithTag(writer, 2, cellInfo.mcc);
                        }
                        if (cellInfo.mnc != null) {
                            ProtoAdapter.INT32.encodeWithTag(writer, 3, cellInfo.mnc);
                        }
                        if (cellInfo.lac != null) {
                            ProtoAdapter.INT32.encodeWithTag(writer, 4, cellInfo.lac);
                        }
                        if (cellInfo.cid != null) {
                            ProtoAdapter.INT32.encodeWithTag(writer, 5, cellInfo.cid);
                        }
                        if (cellInfo.registered != null) {
                            ProtoAdapter.BOOL.encodeWithTag(writer, 6, cellInfo.registered);
                        }
                        if (cellInfo.dbm != null) {
                            ProtoAdapter.INT32.encodeWithTag(writer, 7, cellInfo.dbm);
                        }
                        if (cellInfo.lon != null) {
                            ProtoAdapter.DOUBLE.encodeWithTag(writer, 8, cellInfo.lon);
                        }
                        if (cellInfo.lat != null) {
                            ProtoAdapter.DOUBLE.encodeWithTag(writer, 9, cellInfo.lat);
                        }
                        if (cellInfo.pci != null) {
                            ProtoAdapter.INT32.encodeWithTag(writer, 10, cellInfo.pci);
                        }
                        if (cellInfo.ta != null) {
                            ProtoAdapter.INT32.encodeWithTag(writer, 11, cellInfo.ta);
                        }
                        if (cellInfo.psc != null) {
                            ProtoAdapter.INT32.encodeWithTag(writer, 12, cellInfo.psc);
                        }
                        if (cellInfo.ntype != null) {
                            ProtoAdapter.INT32.encodeWithTag(writer, 13, cellInfo.ntype);
                        }
                        if (cellInfo.source != null) {
                            ProtoAdapter.INT32.encodeWithTag(writer, 14, cellInfo.source);
                        }
                        if (cellInfo.sid != null) {
                            ProtoAdapter.INT32.encodeWithTag(writer, 15, cellInfo.sid);
                        }
                        writer.writeBytes(cellInfo.unknownFields());
                    }

                    /**
                     * Loops over tags until -1. Known tags go to setters and the rest are kept as
                     * unknown; a tag that appears twice overwrites the earlier value.
                     */
                    @Override
                    public CellInfo decode(ProtoReader reader) throws IOException {
                        Builder builder = new Builder();
                        long beginMessage = reader.beginMessage();
                        while (true) {
                            int nextTag = reader.nextTag();
                            if (nextTag == -1) {
                                reader.endMessage(beginMessage);
                                return builder.build();
                            }
                            // Each case decodes with the same adapter type encode used for that
                            // tag; pairing a tag with a different adapter would misread that
                            // field's bytes.
                            switch (nextTag) {
                                case 1:
                                    builder.radio(ProtoAdapter.STRING.decode(reader));
                                    break;
                                case 2:
                                    builder.mcc(ProtoAdapter.INT32.decode(reader));
                                    break;
                                case 3:
                                    builder.mnc(ProtoAdapter.INT32.decode(reader));
                                    break;
                                case 4:
                                    builder.lac(ProtoAdapter.INT32.decode(reader));
                                    break;
                                case 5:
                                    builder.cid(ProtoAdapter.INT32.decode(reader));
                                    break;
                                case 6:
                                    builder.registered(ProtoAdapter.BOOL.decode(reader));
                                    break;
                                case 7:
                                    builder.dbm(ProtoAdapter.INT32.decode(reader));
                                    break;
                                case 8:
                                    builder.lon(ProtoAdapter.DOUBLE.decode(reader));
                                    break;
                                case 9:
                                    builder.lat(ProtoAdapter.DOUBLE.decode(reader));
                                    break;
                                case 10:
                                    builder.pci(ProtoAdapter.INT32.decode(reader));
                                    break;
                                case 11:
                                    builder.ta(ProtoAdapter.INT32.decode(reader));
                                    break;
                                case 12:
                                    builder.psc(ProtoAdapter.INT32.decode(reader));
                                    break;
                                case 13:
                                    builder.ntype(ProtoAdapter.INT32.decode(reader));
                                    break;
                                case 14:
                                    builder.source(ProtoAdapter.INT32.decode(reader));
                                    break;
                                case 15:
                                    builder.sid(ProtoAdapter.INT32.decode(reader));
                                    break;
                                // Unrecognised tags: the encoding is peeked before decoding so the
                                // raw adapter reads exactly this field, and the value is kept for
                                // re-encoding under the same tag.
                                default:
                                    FieldEncoding peekFieldEncoding = reader.peekFieldEncoding();
                                    builder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(reader));
                                    break;
                            }
                        }
                    }

                    /**
                     * CellInfo has no redacted fields, so the copy differs from the input only in
                     * its dropped unknown fields.
                     */
                    @Override
                    public CellInfo redact(CellInfo cellInfo) {
                        Builder newBuilder = cellInfo.newBuilder();
                        newBuilder.clearUnknownFields();
                        return newBuilder.build();
                    }
                }

                /**
                 * Delegates with no unknown fields.
                 */
                public CellInfo(String radio, Integer mcc, Integer mnc, Integer lac, Integer cid, Boolean registered, Integer dbm, Double lon, Double lat, Integer pci, Integer ta, Integer psc, Integer ntype, Integer source, Integer sid) {
                    this(radio, mcc, mnc, lac, cid, registered, dbm, lon, lat, pci, ta, psc, ntype, source, sid, ByteString.EMPTY);
                }

                /**
                 * Stores every value by reference; all are immutable wrappers or strings.
                 */
                public CellInfo(String radio, Integer mcc, Integer mnc, Integer lac, Integer cid, Boolean registered, Integer dbm, Double lon, Double lat, Integer pci, Integer ta, Integer psc, Integer ntype, Integer source, Integer sid, ByteString unknownFields) {
                    super(ADAPTER, unknownFields);
                    this.radio = radio;
                    this.mcc = mcc;
                    this.mnc = mnc;
                    this.lac = lac;
                    this.cid = cid;
                    this.registered = registered;
                    this.dbm = dbm;
                    this.lon = lon;
                    this.lat = lat;
                    this.pci = pci;
                    this.ta = ta;
                    this.psc = psc;
                    this.ntype = ntype;
                    this.source = source;
                    this.sid = sid;
                }

                /**
                 * Compares the unknown bytes first, then each field in tag order, with nulls
                 * matching nulls. Double fields compare by bit pattern through Double.equals.
                 */
                @Override
                public boolean equals(Object obj) {
                    if (obj == this) {
                        return true;
                    }
                    if (!(obj instanceof CellInfo)) {
                        return false;
                    }
                    CellInfo cellInfo = (CellInfo) obj;
                    if (!unknownFields().equals(cellInfo.unknownFields()) || !Internal.equals(this.radio, cellInfo.radio) || !Internal.equals(this.mcc, cellInfo.mcc) || !Internal.equals(this.mnc, cellInfo.mnc) || !Internal.equals(this.lac, cellInfo.lac) || !Internal.equals(this.cid, cellInfo.cid) || !Internal.equals(this.registered, cellInfo.registered) || !Internal.equals(this.dbm, cellInfo.dbm) || !Internal.equals(this.lon, cellInfo.lon) || !Internal.equals(this.lat, cellInfo.lat) || !Internal.equals(this.pci, cellInfo.pci) || !Internal.equals(this.ta, cellInfo.ta) || !Internal.equals(this.psc, cellInfo.psc) || !Internal.equals(this.ntype, cellInfo.ntype) || !Internal.equals(this.source, cellInfo.source) || !Internal.equals(this.sid, cellInfo.sid)) {
                        return false;
                    }
                    return true;
                }

                /**
                 * Same fold-by-37 hash as the other messages, cached after the first non-zero
                 * result.
                 */
                @Override
                public int hashCode() {
                    int result = this.hashCode;
                    if (result == 0) {
                        // The last field is hashed separately and added to the partial sum, which
                        // has already been multiplied; the result equals folding sid in like the
                        // others.
                        int lastHash = 0;
                        int partial = ((((((((((((((((((((((((((((unknownFields().hashCode() * 37) + (this.radio != null ? this.radio.hashCode() : 0)) * 37) + (this.mcc != null ? this.mcc.hashCode() : 0)) * 37) + (this.mnc != null ? this.mnc.hashCode() : 0)) * 37) + (this.lac != null ? this.lac.hashCode() : 0)) * 37) + (this.cid != null ? this.cid.hashCode() : 0)) * 37) + (this.registered != null ? this.registered.hashCode() : 0)) * 37) + (this.dbm != null ? this.dbm.hashCode() : 0)) * 37) + (this.lon != null ? this.lon.hashCode() : 0)) * 37) + (this.lat != null ? this.lat.hashCode() : 0)) * 37) + (this.pci != null ? this.pci.hashCode() : 0)) * 37) + (this.ta != null ? this.ta.hashCode() : 0)) * 37) + (this.psc != null ? this.psc.hashCode() : 0)) * 37) + (this.ntype != null ? this.ntype.hashCode() : 0)) * 37) + (this.source != null ? this.source.hashCode() : 0)) * 37;
                        if (this.sid != null) {
                            lastHash = this.sid.hashCode();
                        }
                        // If the partial sum is P and sid is 12, the stored hash is P+12; with sid
                        // null it is P. Earlier in the chain, a registered of true contributes
                        // 1231, since Boolean.hashCode of true is 1231.
                        this.hashCode = partial + lastHash;
                        return this.hashCode;
                    }
                    return result;
                }

                /**
                 * Copies every field and the unknown bytes, so a modified copy can be built.
                 */
                @Override
                public Builder newBuilder() {
                    Builder builder = new Builder();
                    builder.radio = this.radio;
                    builder.mcc = this.mcc;
                    builder.mnc = this.mnc;
                    builder.lac = this.lac;
                    builder.cid = this.cid;
                    builder.registered = this.registered;
                    builder.dbm = this.dbm;
                    builder.lon = this.lon;
                    builder.lat = this.lat;
                    builder.pci = this.pci;
                    builder.ta = this.ta;
                    builder.psc = this.psc;
                    builder.ntype = this.ntype;
                    builder.source = this.source;
                    builder.sid = this.sid;
                    builder.addUnknownFields(unknownFields());
                    return builder;
                }

                /**
                 * Prints only non-null fields, in tag order.
                 */
                @Override
                public String toString() {
                    StringBuilder sb = new StringBuilder();
                    if (this.radio != null) {
                        sb.append(", radio=");
                        sb.append(this.radio);
                    }
                    if (this.mcc != null) {
                        sb.append(", mcc=");
                        sb.append(this.mcc);
                    }
                    if (this.mnc != null) {
                        sb.append(", mnc=");
                        sb.append(this.mnc);
                    }
                    if (this.lac != null) {
                        sb.append(", lac=");
                        sb.append(this.lac);
                    }
                    if (this.cid != null) {
                        sb.append(", cid=");
                        sb.append(this.cid);
                    }
                    if (this.registered != null) {
                        sb.append(", registered=");
                        sb.append(this.registered);
                    }
                    if (this.dbm != null) {
                        sb.append(", dbm=");
                        sb.append(this.dbm);
                    }
                    if (this.lon != null) {
                        sb.append(", lon=");
                        sb.append(this.lon);
                    }
                    if (this.lat != null) {
                        sb.append(", lat=");
                        sb.append(this.lat);
                    }
                    if (this.pci != null) {
                        sb.append(", pci=");
                        sb.append(this.pci);
                    }
                    if (this.ta != null) {
                        sb.append(", ta=");
                        sb.append(this.ta);
                    }
                    if (this.psc != null) {
                        sb.append(", psc=");
                        sb.append(this.psc);
                    }
                    if (this.ntype != null) {
                        sb.append(", ntype=");
                        sb.append(this.ntype);
                    }
                    if (this.source != null) {
                        sb.append(", source=");
                        sb.append(this.source);
                    }
                    if (this.sid != null) {
                        sb.append(", sid=");
                        sb.append(this.sid);
                    }
                    // With only mcc 1 set, the output is "CellInfo{mcc=1}".
                    StringBuilder replace = sb.replace(0, 2, "CellInfo{");
                    replace.append('}');
                    return replace.toString();
                }
            }

            /**
             * Codec for Json. It handles twenty-four scalar tags and three repeated message tags,
             * and routes each list element to the matching nested ADAPTER.
             */
            private static final class ProtoAdapter_Json extends ProtoAdapter<Json> {
                ProtoAdapter_Json() {
                    super(FieldEncoding.LENGTH_DELIMITED, Json.class);
                }

                /**
                 * The total must equal what encode writes, since CollectInfo's adapter uses it as
                 * this message's length prefix. Fields are summed in encode's order.
                 */
                @Override
                public int encodedSize(Json json) {
                    int size = 0;
                    if (json.i != null) {
                        size += ProtoAdapter.STRING.encodedSizeWithTag(1, json.i);
                    }
                    if (json.platform != null) {
                        // Tag 2 carries the message field platform, which the builder calls p.
                        size += ProtoAdapter.STRING.encodedSizeWithTag(2, json.platform);
                    }
                    if (json.a != null) {
                        size += ProtoAdapter.DOUBLE.encodedSizeWithTag(3, json.a);
                    }
                    if (json.o != null) {
                        size += ProtoAdapter.DOUBLE.encodedSizeWithTag(4, json.o);
                    }
                    if (json.acc != null) {
                        size += ProtoAdapter.DOUBLE.encodedSizeWithTag(5, json.acc);
                    }
                    if (json.u != null) {
                        size += ProtoAdapter.INT64.encodedSizeWithTag(6, json.u);
                    }
                    if (json.t != null) {
                        size += ProtoAdapter.DOUBLE.encodedSizeWithTag(7, json.t);
                    }
                    // Floats are a fixed 4 bytes, so s costs 5 bytes with its tag.
                    if (json.s != null) {
                        size += ProtoAdapter.FLOAT.encodedSizeWithTag(8, json.s);
                    }
                    // For each element, asRepeated adds a tag byte, a length varint and the
                    // element's own size. An empty list adds 0, so no null check is needed.
                    size += CellInfo.ADAPTER.asRepeated().encodedSizeWithTag(9, json.c);
                    size += WifiInfo.ADAPTER.asRepeated().encodedSizeWithTag(10, json.w);
                    if (json.wi != null) {
                        size += ProtoAdapter.INT64.encodedSizeWithTag(11, json.wi);
                    }
                    if (json.f != null) {
                        size += ProtoAdapter.INT32.encodedSizeWithTag(12, json.f);
                    }
                    if (json.v != null) {
                        size += ProtoAdapter.STRING.encodedSizeWithTag(13, json.v);
                    }
                    if (json.vv != null) {
                        size += ProtoAdapter.STRING.encodedSizeWithTag(14, json.vv);
                    }
                    if (json.is != null) {
                        size += ProtoAdapter.STRING.encodedSizeWithTag(15, json.is);
                    }
                    // From tag 16 up, the key takes two bytes, because the key is tag*8 plus the
                    // wire type and 16*8 is 128, past the one-byte varint limit. A we of 1
                    // therefore costs 3 bytes, while a tag 15 string pays only 1 key byte.
                    if (json.we != null) {
                        size += ProtoAdapter.INT32.encodedSizeWithTag(16, json.we);
                    }
                    if (json.lt != null) {
                        size += ProtoAdapter.STRING.encodedSizeWithTag(17, json.lt);
                    }
                    if (json.ce != null) {
                        size += ProtoAdapter.INT32.encodedSizeWithTag(18, json.ce);
                    }
                    if (json.ci != null) {
                        size += ProtoAdapter.INT64.encodedSizeWithTag(19, json.ci);
                    }
                    if (json.pp != null) {
                        size += ProtoAdapter.DOUBLE.encodedSizeWithTag(20, json.pp);
                    }
                    if (json.ga != null) {
                        size += ProtoAdapter.STRING.encodedSizeWithTag(21, json.ga);
                    }
                    if (json.ma != null) {
                        size += ProtoAdapter.STRING.encodedSizeWithTag(22, json.ma);
                    }
                    if (json.btListInternal != null) {
                        size += ProtoAdapter.INT64.encodedSizeWithTag(23, json.btListInternal);
                    }
                    if (json.btSelfInternal != null) {
                        size += ProtoAdapter.INT64.encodedSizeWithTag(24, json.btSelfInternal);
                    }
                    // Bluetooth list, sized like the c and w lists: one length-delimited record
                    // per element under tag 25.
                    size += BTInfo.ADAPTER.asRepeated().encodedSizeWithTag(25, json.btList);
                    if (json.be != null) {
                        size += ProtoAdapter.INT32.encodedSizeWithTag(26, json.be);
                    }
                    if (json.oa != null) {
                        size += ProtoAdapter.STRING.encodedSizeWithTag(27, json.oa);
                    }
                    // Unknown bytes are counted last, just as encode writes them last.
                    return size + json.unknownFields().size();
                }

                /**
                 * Writes present scalars and all list elements in tag order 1 to 27, then the
                 * unknown fields.
                 */
                @Override
                public void encode(ProtoWriter writer, Json json) throws IOException {
                    if (json.i != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 1, json.i);
                    }
                    if (json.platform != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 2, json.platform);
                    }
                    if (json.a != null) {
                        ProtoAdapter.DOUBLE.encodeWithTag(writer, 3, json.a);
                    }
                    if (json.o != null) {
                        ProtoAdapter.DOUBLE.encodeWithTag(writer, 4, json.o);
                    }
                    if (json.acc != null) {
                        ProtoAdapter.DOUBLE.encodeWithTag(writer, 5, json.acc);
                    }
                    if (json.u != null) {
                        ProtoAdapter.INT64.encodeWithTag(writer, 6, json.u);
                    }
                    if (json.t != null) {
                        ProtoAdapter.DOUBLE.encodeWithTag(writer, 7, json.t);
                    }
                    if (json.s != null) {
                        ProtoAdapter.FLOAT.encodeWithTag(writer, 8, json.s);
                    }
                    // Each element is written as its own tag 9 record in list order, so decode
                    // rebuilds the list in the same order by appending.
                    CellInfo.ADAPTER.asRepeated().encodeWithTag(writer, 9, json.c);
                    WifiInfo.ADAPTER.asRepeated().encodeWithTag(writer, 10, json.w);
                    if (json.wi != null) {
                        ProtoAdapter.INT64.encodeWithTag(writer, 11, json.wi);
                    }
                    if (json.f != null) {
                        ProtoAdapter.INT32.encodeWithTag(writer, 12, json.f);
                    }
                    if (json.v != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 13, json.v);
                    }
                    if (json.vv != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 14, json.vv);
                    }
                    if (json.is != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 15, json.is);
                    }
                    if (json.we != null) {
                        ProtoAdapter.INT32.encodeWithTag(writer, 16, json.we);
                    }
                    if (json.lt != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 17, json.lt);
                    }
                    if (json.ce != null) {
                        ProtoAdapter.INT32.encodeWithTag(writer, 18, json.ce);
                    }
                    if (json.ci != null) {
                        ProtoAdapter.INT64.encodeWithTag(writer, 19, json.ci);
                    }
                    if (json.pp != null) {
                        ProtoAdapter.DOUBLE.encodeWithTag(writer, 20, json.pp);
                    }
                    if (json.ga != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 21, json.ga);
                    }
                    if (json.ma != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 22, json.ma);
                    }
                    if (json.btListInternal != null) {
                        ProtoAdapter.INT64.encodeWithTag(writer, 23, json.btListInternal);
                    }
                    if (json.btSelfInternal != null) {
                        ProtoAdapter.INT64.encodeWithTag(writer, 24, json.btSelfInternal);
                    }
                    BTInfo.ADAPTER.asRepeated().encodeWithTag(writer, 25, json.btList);
                    if (json.be != null) {
                        ProtoAdapter.INT32.encodeWithTag(writer, 26, json.be);
                    }
                    if (json.oa != null) {
                        ProtoAdapter.STRING.encodeWithTag(writer, 27, json.oa);
                    }
                    // Unknown tags are appended after tag 27 so they survive a round trip.
                    writer.writeBytes(json.unknownFields());
                }

                /**
                 * Reads tags until -1. Singular tags overwrite through their setters, while list
                 * tags append one element per occurrence.
                 */
                @Override
                public Json decode(ProtoReader reader) throws IOException {
                    Builder builder = new Builder();
                    long beginMessage = reader.beginMessage();
                    while (true) {
                        int nextTag = reader.nextTag();
                        if (nextTag == -1) {
                            reader.endMessage(beginMessage);
                            return builder.build();
                        }
                        switch (nextTag) {
                            case 1:
                                builder.i(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 2:
                                // Tag 2 goes to builder field p, which build passes on as
                                // platform.
                                builder.p(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 3:
                                builder.a(ProtoAdapter.DOUBLE.decode(reader));
                                break;
                            case 4:
                                builder.o(ProtoAdapter.DOUBLE.decode(reader));
                                break;
                            case 5:
                                builder.acc(ProtoAdapter.DOUBLE.decode(reader));
                                break;
                            case 6:
                                builder.u(ProtoAdapter.INT64.decode(reader));
                                break;
                            case 7:
                                builder.t(ProtoAdapter.DOUBLE.decode(reader));
                                break;
                            case 8:
                                builder.s(ProtoAdapter.FLOAT.decode(reader));
                                break;
                            case 9:
                                // Repeated tags add to the builder's list instead of replacing it,
                                // so three tag 9 records give three cells in the order they
                                // arrived.
                                builder.c.add(CellInfo.ADAPTER.decode(reader));
                                break;
                            case 10:
                                builder.w.add(WifiInfo.ADAPTER.decode(reader));
                                break;
                            case 11:
                                builder.wi(ProtoAdapter.INT64.decode(reader));
                                break;
                            case 12:
                                builder.f(ProtoAdapter.INT32.decode(reader));
                                break;
                            case 13:
                                builder.v(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 14:
                                builder.vv(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 15:
                                builder.is(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 16:
                                builder.we(ProtoAdapter.INT32.decode(reader));
                                break;
                            case 17:
                                builder.lt(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 18:
                                builder.ce(ProtoAdapter.INT32.decode(reader));
                                break;
                            case 19:
                                builder.ci(ProtoAdapter.INT64.decode(reader));
                                break;
                            case 20:
                                builder.pp(ProtoAdapter.DOUBLE.decode(reader));
                                break;
                            case 21:
                                builder.ga(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 22:
                                builder.ma(ProtoAdapter.STRING.decode(reader));
                                break;
                            case 23:
                                builder.btListInternal(ProtoAdapter.INT64.decode(reader));
                                break;
                            case 24:
                                builder.btSelfInternal(ProtoAdapter.INT64.decode(reader));
                                break;
                            case 25:
                                // Same append rule for Bluetooth records under tag 25.
                                builder.btList.add(BTInfo.ADAPTER.decode(reader));
                                break;
                            case 26:
                                builder.be(ProtoAdapter.INT32.decode(reader));
                                break;
                            case 27:
                                builder.oa(ProtoAdapter.STRING.decode(reader));
                                break;
                            // Any tag not listed above is stored raw, with its peeked encoding,
                            // for re-encoding.
                            default:
                                FieldEncoding peekFieldEncoding = reader.peekFieldEncoding();
                                builder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(reader));
                                break;
                        }
                    }
                }

                /**
                 * Returns a copy with unknown fields dropped at this level and inside every cell,
                 * Wi-Fi and Bluetooth element; scalar fields pass through unchanged.
                 */
                @Override
                public Json redact(Json json) {
                    Builder newBuilder = json.newBuilder();
                    // redactElements replaces each list element in place with its redacted
                    // version. That works because newBuilder gave the builder mutable copies of
                    // the lists.
                    Internal.redactElements(newBuilder.c, CellInfo.ADAPTER);
                    Internal.redactElements(newBuilder.w, WifiInfo.ADAPTER);
                    Internal.redactElements(newBuilder.btList, BTInfo.ADAPTER);
                    // Clears only this level's unknown bytes; the list elements were already
                    // cleared by their own adapters above.
                    newBuilder.clearUnknownFields();
                    return newBuilder.build();
                }
            }

            /**
             * Wi-Fi record inside Json's list under tag 10. It has nine optional fields on tags 1
             * to 9: three strings, two bools and four int32 values.
             */
            public static final class WifiInfo extends Message<WifiInfo, WifiInfo.Builder> {
                public static final ProtoAdapter<WifiInfo> ADAPTER = new ProtoAdapter_WifiInfo();
                /**
                 * The adapter does not read these defaults, so a non-null false or 0 is still
                 * encoded.
                 */
                public static final Boolean DEFAULT_REGISTERED = false;
                public static final String DEFAULT_RADIO = "";
                public static final String DEFAULT_BSSID = "";
                public static final String DEFAULT_SSID = "";
                public static final Integer DEFAULT_DBM = 0;
                public static final Integer DEFAULT_FREQUENCY = 0;
                public static final Boolean DEFAULT_ISRTT = false;
                public static final Integer DEFAULT_DISMM = 0;
                public static final Integer DEFAULT_DISSTDDEVMM = 0;
                private static final long serialVersionUID = 0;
                /**
                 * The fields are declared in a different order from their tags. Tag order is
                 * radio, bssid, ssid, registered, dbm, frequency, isrtt, dismm, disstddevmm, and
                 * encode, equals, hashCode and toString all follow it.
                 */
                public final Integer dbm;
                public final Integer dismm;
                public final Integer disstddevmm;
                public final Integer frequency;
                public final Boolean isrtt;
                public final String radio;
                public final Boolean registered;
                public final String ssid;
                public final String bssid;

                /**
                 * Builder with one chaining setter per field and no checks.
                 */
                public static final class Builder extends Message.Builder<WifiInfo, Builder> {
                    public String bssid;
                    public Integer dbm;
                    public Integer dismm;
                    public Integer disstddevmm;
                    public Integer frequency;
                    public Boolean isrtt;
                    public String radio;
                    public Boolean registered;
                    public String ssid;

                    public Builder bssid(String bssid) {
                        this.bssid = bssid;
                        return this;
                    }

                    public Builder dbm(Integer dbm) {
                        this.dbm = dbm;
                        return this;
                    }

                    public Builder dismm(Integer dismm) {
                        this.dismm = dismm;
                        return this;
                    }

                    public Builder disstddevmm(Integer disstddevmm) {
                        this.disstddevmm = disstddevmm;
                        return this;
                    }

                    public Builder frequency(Integer frequency) {
                        this.frequency = frequency;
                        return this;
                    }

                    public Builder isrtt(Boolean isrtt) {
                        this.isrtt = isrtt;
                        return this;
                    }

                    public Builder radio(String radio) {
                        this.radio = radio;
                        return this;
                    }

                    public Builder registered(Boolean registered) {
                        this.registered = registered;
                        return this;
                    }

                    public Builder ssid(String ssid) {
                        this.ssid = ssid;
                        return this;
                    }

                    /**
                     * The arguments follow the constructor's tag order. Several String or Integer
                     * parameters sit side by side, so swapping two compiles but stores the values
                     * in the wrong fields.
                     */
                    @Override
                    public WifiInfo build() {
                        return new WifiInfo(this.radio, this.bssid, this.ssid, this.registered, this.dbm, this.frequency, this.isrtt, this.dismm, this.disstddevmm, super.buildUnknownFields());
                    }
                }

                /**
                 * Codec for one WifiInfo record, called by Json's adapter per element of w and per
                 * tag 10 read.
                 */
                private static final class ProtoAdapter_WifiInfo extends ProtoAdapter<WifiInfo> {
                    ProtoAdapter_WifiInfo() {
                        super(FieldEncoding.LENGTH_DELIMITED, WifiInfo.class);
                    }

                    /**
                     * Sums present fields in tag order plus the unknown bytes. It must match
                     * encode, because Json's adapter writes it as the record's length prefix.
                     */
                    @Override
                    public int encodedSize(WifiInfo wifiInfo) {
                        int size = 0;
                        if (wifiInfo.radio != null) {
                            size += ProtoAdapter.STRING.encodedSizeWithTag(1, wifiInfo.radio);
                        }
                        if (wifiInfo.bssid != null) {
                            size += ProtoAdapter.STRING.encodedSizeWithTag(2, wifiInfo.bssid);
                        }
                        if (wifiInfo.ssid != null) {
                            size += ProtoAdapter.STRING.encodedSizeWithTag(3, wifiInfo.ssid);
                        }
                        if (wifiInfo.registered != null) {
                            size += ProtoAdapter.BOOL.encodedSizeWithTag(4, wifiInfo.registered);
                        }
                        if (wifiInfo.dbm != null) {
                            size += ProtoAdapter.INT32.encodedSizeWithTag(5, wifiInfo.dbm);
                        }
                        // A frequency of 300 is a two-byte varint, so it costs 3 bytes with its
                        // tag; a negative int32 would take 11.
                        if (wifiInfo.frequency != null) {
                            size += ProtoAdapter.INT32.encodedSizeWithTag(6, wifiInfo.frequency);
                        }
                        if (wifiInfo.isrtt != null) {
                            size += ProtoAdapter.BOOL.encodedSizeWithTag(7, wifiInfo.isrtt);
                        }
                        if (wifiInfo.dismm != null) {
                            size += ProtoAdapter.INT32.encodedSizeWithTag(8, wifiInfo.dismm);
                        }
                        if (wifiInfo.disstddevmm != null) {
                            size += ProtoAdapter.INT32.encodedSizeWithTag(9, wifiInfo.disstddevmm);
                        }
                        // Unknown bytes are counted exactly as they are written.
                        return size + wifiInfo.unknownFields().size();
                    }

                    /**
                     * Writes fields in tag order 1 to 9, skipping nulls, then the unknown bytes.
                     */
                    @Override
                    public void encode(ProtoWriter writer, WifiInfo wifiInfo) throws IOException {
                        if (wifiInfo.radio != null) {
                            ProtoAdapter.STRING.encodeWithTag(writer, 1, wifiInfo.radio);
                        }
                        if (wifiInfo.bssid != null) {
                            ProtoAdapter.STRING.encodeWithTag(writer, 2, wifiInfo.bssid);
                        }
                        if (wifiInfo.ssid != null) {
                            ProtoAdapter.STRING.encodeWithTag(writer, 3, wifiInfo.ssid);
                        }
                        if (wifiInfo.registered != null) {
                            ProtoAdapter.BOOL.encodeWithTag(writer, 4, wifiInfo.registered);
                        }
                        if (wifiInfo.dbm != null) {
                            ProtoAdapter.INT32.encodeWithTag(writer, 5, wifiInfo.dbm);
                        }
                        if (wifiInfo.frequency != null) {
                            ProtoAdapter.INT32.encodeWithTag(writer, 6, wifiInfo.frequency);
                        }
                        if (wifiInfo.isrtt != null) {
                            ProtoAdapter.BOOL.encodeWithTag(writer, 7, wifiInfo.isrtt);
                        }
                        if (wifiInfo.dismm != null) {
                            ProtoAdapter.INT32.encodeWithTag(writer, 8, wifiInfo.dismm);
                        }
                        if (wifiInfo.disstddevmm != null) {
                            ProtoAdapter.INT32.encodeWithTag(writer, 9, wifiInfo.disstddevmm);
                        }
                        writer.writeBytes(wifiInfo.unknownFields());
                    }

                    /**
                     * Reads tags until -1. Known tags go to setters, later duplicates overwrite,
                     * and any other tag is kept as unknown.
                     */
                    @Override
                    public WifiInfo decode(ProtoReader reader) throws IOException {
                        Builder builder = new Builder();
                        long beginMessage = reader.beginMessage();
                        while (true) {
                            int nextTag = reader.nextTag();
                            if (nextTag == -1) {
                                reader.endMessage(beginMessage);
                                return builder.build();
                            }
                            switch (nextTag) {
                                case 1:
                                    builder.radio(ProtoAdapter.STRING.decode(reader));
                                    break;
                                case 2:
                                    builder.bssid(ProtoAdapter.STRING.decode(reader));
                                    break;
                                case 3:
                                    builder.ssid(ProtoAdapter.STRING.decode(reader));
                                    break;
                                case 4:
                                    builder.registered(ProtoAdapter.BOOL.decode(reader));
                                    break;
                                case 5:
                                    builder.dbm(ProtoAdapter.INT32.decode(reader));
                                    break;
                                case 6:
                                    builder.frequency(ProtoAdapter.INT32.decode(reader));
                                    break;
                                case 7:
                                    builder.isrtt(ProtoAdapter.BOOL.decode(reader));
                                    break;
                                case 8:
                                    builder.dismm(ProtoAdapter.INT32.decode(reader));
                                    break;
                                case 9:
                                    builder.disstddevmm(ProtoAdapter.INT32.decode(reader));
                                    break;
                                // Peeks the wire encoding so the raw adapter consumes exactly this
                                // unlisted field, and the value keeps its tag.
                                default:
                                    FieldEncoding peekFieldEncoding = reader.peekFieldEncoding();
                                    builder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(reader));
                                    break;
                            }
                        }
                    }

                    /**
                     * No field is marked for redaction, so only the unknown fields are removed.
                     */
                    @Override
                    public WifiInfo redact(WifiInfo wifiInfo) {
                        Builder newBuilder = wifiInfo.newBuilder();
                        newBuilder.clearUnknownFields();
                        return newBuilder.build();
                    }
                }

                /**
                 * Delegates with no unknown fields.
                 */
                public WifiInfo(String radio, String bssid, String ssid, Boolean registered, Integer dbm, Integer frequency, Boolean isrtt, Integer dismm, Integer disstddevmm) {
                    this(radio, bssid, ssid, registered, dbm, frequency, isrtt, dismm, disstddevmm, ByteString.EMPTY);
                }

                public WifiInfo(String radio, String bssid, String ssid, Boolean registered, Integer dbm, Integer frequency, Boolean isrtt, Integer dismm, Integer disstddevmm, ByteString unknownFields) {
                    super(ADAPTER, unknownFields);
                    this.radio = radio;
                    this.bssid = bssid;
                    this.ssid = ssid;
                    this.registered = registered;
                    this.dbm = dbm;
                    this.frequency = frequency;
                    this.isrtt = isrtt;
                    this.dismm = dismm;
                    this.disstddevmm = disstddevmm;
                }

                /**
                 * The unknown bytes and all nine fields must match, with nulls matching nulls.
                 */
                @Override
                public boolean equals(Object obj) {
                    if (obj == this) {
                        return true;
                    }
                    if (!(obj instanceof WifiInfo)) {
                        return false;
                    }
                    WifiInfo wifiInfo = (WifiInfo) obj;
                    if (!unknownFields().equals(wifiInfo.unknownFields()) || !Internal.equals(this.radio, wifiInfo.radio) || !Internal.equals(this.bssid, wifiInfo.bssid) || !Internal.equals(this.ssid, wifiInfo.ssid) || !Internal.equals(this.registered, wifiInfo.registered) || !Internal.equals(this.dbm, wifiInfo.dbm) || !Internal.equals(this.frequency, wifiInfo.frequency) || !Internal.equals(this.isrtt, wifiInfo.isrtt) || !Internal.equals(this.dismm, wifiInfo.dismm) || !Internal.equals(this.disstddevmm, wifiInfo.disstddevmm)) {
                        return false;
                    }
                    return true;
                }

                /**
                 * Fold-by-37 hash cached after first use. The last field, disstddevmm, is added to
                 * the partial sum after it has been multiplied.
                 */
                @Override
                public int hashCode() {
                    int result = this.hashCode;
                    if (result == 0) {
                        int lastHash = 0;
                        int partial = ((((((((((((((((unknownFields().hashCode() * 37) + (this.radio != null ? this.radio.hashCode() : 0)) * 37) + (this.bssid != null ? this.bssid.hashCode() : 0)) * 37) + (this.ssid != null ? this.ssid.hashCode() : 0)) * 37) + (this.registered != null ? this.registered.hashCode() : 0)) * 37) + (this.dbm != null ? this.dbm.hashCode() : 0)) * 37) + (this.frequency != null ? this.frequency.hashCode() : 0)) * 37) + (this.isrtt != null ? this.isrtt.hashCode() : 0)) * 37) + (this.dismm != null ? this.dismm.hashCode() : 0)) * 37;
                        if (this.disstddevmm != null) {
                            lastHash = this.disstddevmm.hashCode();
                        }
                        this.hashCode = partial + lastHash;
                        return this.hashCode;
                    }
                    return result;
                }

                /**
                 * Copies every field and the unknown bytes into a fresh builder.
                 */
                @Override
                public Builder newBuilder() {
                    Builder builder = new Builder();
                    builder.radio = this.radio;
                    builder.bssid = this.bssid;
                    builder.ssid = this.ssid;
                    builder.registered = this.registered;
                    builder.dbm = this.dbm;
                    builder.frequency = this.frequency;
                    builder.isrtt = this.isrtt;
                    builder.dismm = this.dismm;
                    builder.disstddevmm = this.disstddevmm;
                    builder.addUnknownFields(unknownFields());
                    return builder;
                }

                /**
                 * Prints non-null fields in tag order; with only ssid "n" set, the output is
                 * "WifiInfo{ssid=n}".
                 */
                @Override
                public String toString() {
                    StringBuilder sb = new StringBuilder();
                    if (this.radio != null) {
                        sb.append(", radio=");
                        sb.append(this.radio);
                    }
                    if (this.bssid != null) {
                        sb.append(", bssid=");
                        sb.append(this.bssid);
                    }
                    if (this.ssid != null) {
                        sb.append(", ssid=");
                        sb.append(this.ssid);
                    }
                    if (this.registered != null) {
                        sb.append(", registered=");
                        sb.append(this.registered);
                    }
                    if (this.dbm != null) {
                        sb.append(", dbm=");
                        sb.append(this.dbm);
                    }
                    if (this.frequency != null) {
                        sb.append(", frequency=");
                        sb.append(this.frequency);
                    }
                    if (this.isrtt != null) {
                        sb.append(", isrtt=");
                        sb.append(this.isrtt);
                    }
                    if (this.dismm != null) {
                        sb.append(", dismm=");
                        sb.append(this.dismm);
                    }
                    if (this.disstddevmm != null) {
                        sb.append(", disstddevmm=");
                        sb.append(this.disstddevmm);
                    }
                    StringBuilder replace = sb.replace(0, 2, "WifiInfo{");
                    replace.append('}');
                    return replace.toString();
                }
            }

            /**
             * Bluetooth record inside Json's list under tag 25. It has twelve optional fields on
             * tags 1 to 12: three strings, six int32 values and three bools.
             */
            public static final class BTInfo extends Message<BTInfo, BTInfo.Builder> {
                public static final ProtoAdapter<BTInfo> ADAPTER = new ProtoAdapter_BTInfo();
                /**
                 * The adapter does not read these defaults, so non-null zero, false or empty
                 * values are still encoded.
                 */
                public static final String DEFAULT_ADDRESS = "";
                public static final Integer DEFAULT_DESCRIBE = 0;
                public static final Integer DEFAULT_DEVICECLASS = 0;
                public static final Boolean DEFAULT_ISCONNECT = false;
                public static final Boolean DEFAULT_ISINSCAN = false;
                public static final Boolean DEFAULT_ISPAIRED = false;
                public static final Integer DEFAULT_MAJORCLASS = 0;
                public static final String DEFAULT_NAME = "";
                public static final Integer DEFAULT_RSSI = 0;
                public static final Integer DEFAULT_STATE = 0;
                public static final Integer DEFAULT_TYPE = 0;
                public static final String DEFAULT_UUID = "";
                private static final long serialVersionUID = 0;
                /**
                 * Declared alphabetically. Tag order is name, address, majorClass, deviceClass,
                 * state, rssi, type, uuid, describe, isPaired, isConnect, isInScan, and every
                 * method below follows that order.
                 */
                public final String address;
                public final Integer describe;
                public final Integer deviceClass;
                public final Boolean isConnect;
                public final Boolean isInScan;
                public final Boolean isPaired;
                public final Integer majorClass;
                public final String name;
                public final Integer rssi;
                public final Integer state;
                public final Integer type;
                public final String uuid;

                /**
                 * Builder with chaining setters and no validation.
                 */
                public static final class Builder extends Message.Builder<BTInfo, Builder> {
                    public String address;
                    public Integer describe;
                    public Integer deviceClass;
                    public Boolean isConnect;
                    public Boolean isInScan;
                    public Boolean isPaired;
                    public Integer majorClass;
                    public String name;
                    public Integer rssi;
                    public Integer state;
                    public Integer type;
                    public String uuid;

                    public Builder address(String address) {
                        this.address = address;
                        return this;
                    }

                    public Builder describe(Integer describe) {
                        this.describe = describe;
                        return this;
                    }

                    public Builder deviceClass(Integer deviceClass) {
                        this.deviceClass = deviceClass;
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

                    public Builder isPaired(Boolean isPaired) {
                        this.isPaired = isPaired;
                        return this;
                    }

                    public Builder majorClass(Integer majorClass) {
                        this.majorClass = majorClass;
                        return this;
                    }

                    public Builder name(String name) {
                        this.name = name;
                        return this;
                    }

                    public Builder rssi(Integer rssi) {
                        this.rssi = rssi;
                        return this;
                    }

                    public Builder state(Integer state) {
                        this.state = state;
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

                    /**
                     * The arguments follow the constructor's tag order, not the builder's
                     * alphabetical field order. Adjacent Integer parameters mean a swap compiles
                     * without warning.
                     */
                    @Override
                    public BTInfo build() {
                        return new BTInfo(this.name, this.address, this.majorClass, this.deviceClass, this.state, this.rssi, this.type, this.uuid, this.describe, this.isPaired, this.isConnect, this.isInScan, super.buildUnknownFields());
                    }
                }

                /**
                 * Codec for one BTInfo record, used by Json's adapter per element of btList and
                 * per tag 25 read.
                 */
                private static final class ProtoAdapter_BTInfo extends ProtoAdapter<BTInfo> {
                    ProtoAdapter_BTInfo() {
                        super(FieldEncoding.LENGTH_DELIMITED, BTInfo.class);
                    }

                    /**
                     * Must equal encode's byte count, since it becomes the record's length prefix
                     * inside Json.
                     */
                    @Override
                    public int encodedSize(BTInfo btInfo) {
                        int size = 0;
                        if (btInfo.name != null) {
                            size += ProtoAdapter.STRING.encodedSizeWithTag(1, btInfo.name);
                        }
                        if (btInfo.address != null) {
                            size += ProtoAdapter.STRING.encodedSizeWithTag(2, btInfo.address);
                        }
                        if (btInfo.majorClass != null) {
                            size += ProtoAdapter.INT32.encodedSizeWithTag(3, btInfo.majorClass);
                        }
                        if (btInfo.deviceClass != null) {
                            size += ProtoAdapter.INT32.encodedSizeWithTag(4, btInfo.deviceClass);
                        }
                        if (btInfo.state != null) {
                            size += ProtoAdapter.INT32.encodedSizeWithTag(5, btInfo.state);
                        }
                        // An rssi of -60 is a negative int32 and takes ten varint bytes, 11 with
                        // its tag; a name of "x" takes 3 bytes.
                        if (btInfo.rssi != null) {
                            size += ProtoAdapter.INT32.encodedSizeWithTag(6, btInfo.rssi);
                        }
                        if (btInfo.type != null) {
                            size += ProtoAdapter.INT32.encodedSizeWithTag(7, btInfo.type);
                        }
                        if (btInfo.uuid != null) {
                            size += ProtoAdapter.STRING.encodedSizeWithTag(8, btInfo.uuid);
                        }
                        if (btInfo.describe != null) {
                            size += ProtoAdapter.INT32.encodedSizeWithTag(9, btInfo.describe);
                        }
                        if (btInfo.isPaired != null) {
                            size += ProtoAdapter.BOOL.encodedSizeWithTag(10, btInfo.isPaired);
                        }
                        if (btInfo.isConnect != null) {
                            size += ProtoAdapter.BOOL.encodedSizeWithTag(11, btInfo.isConnect);
                        }
                        if (btInfo.isInScan != null) {
                            size += ProtoAdapter.BOOL.encodedSizeWithTag(12, btInfo.isInScan);
                        }
                        return size + btInfo.unknownFields().size();
                    }

                    /**
                     * Writes tags 1 to 12 in order, skipping nulls, then the unknown bytes.
                     */
                    @Override
                    public void encode(ProtoWriter writer, BTInfo btInfo) throws IOException {
                        if (btInfo.name != null) {
                            ProtoAdapter.STRING.encodeWithTag(writer, 1, btInfo.name);
                        }
                        if (btInfo.address != null) {
                            ProtoAdapter.STRING.encodeWithTag(writer, 2, btInfo.address);
                        }
                        if (btInfo.majorClass != null) {
                            ProtoAdapter.INT32.encodeWithTag(writer, 3, btInfo.majorClass);
                        }
                        if (btInfo.deviceClass != null) {
                            ProtoAdapter.INT32.encodeWithTag(writer, 4, btInfo.deviceClass);
                        }
                        if (btInfo.state != null) {
                            ProtoAdapter.INT32.encodeWithTag(writer, 5, btInfo.state);
                        }
                        if (btInfo.rssi != null) {
                            ProtoAdapter.INT32.encodeWithTag(writer, 6, btInfo.rssi);
                        }
                        if (btInfo.type != null) {
                            ProtoAdapter.INT32.encodeWithTag(writer, 7, btInfo.type);
                        }
                        if (btInfo.uuid != null) {
                            ProtoAdapter.STRING.encodeWithTag(writer, 8, btInfo.uuid);
                        }
                        if (btInfo.describe != null) {
                            ProtoAdapter.INT32.encodeWithTag(writer, 9, btInfo.describe);
                        }
                        if (btInfo.isPaired != null) {
                            ProtoAdapter.BOOL.encodeWithTag(writer, 10, btInfo.isPaired);
                        }
                        if (btInfo.isConnect != null) {
                            ProtoAdapter.BOOL.encodeWithTag(writer, 11, btInfo.isConnect);
                        }
                        if (btInfo.isInScan != null) {
                            ProtoAdapter.BOOL.encodeWithTag(writer, 12, btInfo.isInScan);
                        }
                        writer.writeBytes(btInfo.unknownFields());
                    }

                    /**
                     * Tag loop ending at -1. Known tags set fields, duplicates overwrite, and any
                     * other tag is kept raw.
                     */
                    @Override
                    public BTInfo decode(ProtoReader reader) throws IOException {
                        Builder builder = new Builder();
                        long beginMessage = reader.beginMessage();
                        while (true) {
                            int nextTag = reader.nextTag();
                            if (nextTag == -1) {
                                reader.endMessage(beginMessage);
                                return builder.build();
                            }
                            switch (nextTag) {
                                case 1:
                                    builder.name(ProtoAdapter.STRING.decode(reader));
                                    break;
                                case 2:
                                    builder.address(ProtoAdapter.STRING.decode(reader));
                                    break;
                                case 3:
                                    builder.majorClass(ProtoAdapter.INT32.decode(reader));
                                    break;
                                case 4:
                                    builder.deviceClass(ProtoAdapter.INT32.decode(reader));
                                    break;
                                case 5:
                                    builder.state(ProtoAdapter.INT32.decode(reader));
                                    break;
                                case 6:
                                    builder.rssi(ProtoAdapter.INT32.decode(reader));
                                    break;
                                case 7:
                                    builder.type(ProtoAdapter.INT32.decode(reader));
                                    break;
                                case 8:
                                    builder.uuid(ProtoAdapter.STRING.decode(reader));
                                    break;
                                case 9:
                                    builder.describe(ProtoAdapter.INT32.decode(reader));
                                    break;
                                case 10:
                                    builder.isPaired(ProtoAdapter.BOOL.decode(reader));
                                    break;
                                case 11:
                                    builder.isConnect(ProtoAdapter.BOOL.decode(reader));
                                    break;
                                case 12:
                                    builder.isInScan(ProtoAdapter.BOOL.decode(reader));
                                    break;
                                default:
                                    FieldEncoding peekFieldEncoding = reader.peekFieldEncoding();
                                    builder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(reader));
                                    break;
                            }
                        }
                    }

                    /**
                     * Only the unknown fields are removed; all twelve fields are kept.
                     */
                    @Override
                    public BTInfo redact(BTInfo btInfo) {
                        Builder newBuilder = btInfo.newBuilder();
                        newBuilder.clearUnknownFields();
                        return newBuilder.build();
                    }
                }

                /**
                 * Delegates with no unknown fields.
                 */
                public BTInfo(String name, String address, Integer majorClass, Integer deviceClass, Integer state, Integer rssi, Integer type, String uuid, Integer describe, Boolean isPaired, Boolean isConnect, Boolean isInScan) {
                    this(name, address, majorClass, deviceClass, state, rssi, type, uuid, describe, isPaired, isConnect, isInScan, ByteString.EMPTY);
                }

                public BTInfo(String name, String address, Integer majorClass, Integer deviceClass, Integer state, Integer rssi, Integer type, String uuid, Integer describe, Boolean isPaired, Boolean isConnect, Boolean isInScan, ByteString unknownFields) {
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
                 * The unknown bytes and all twelve fields must match, with nulls matching nulls.
                 */
                @Override
                public boolean equals(Object obj) {
                    if (obj == this) {
                        return true;
                    }
                    if (!(obj instanceof BTInfo)) {
                        return false;
                    }
                    BTInfo btInfo = (BTInfo) obj;
                    if (!unknownFields().equals(btInfo.unknownFields()) || !Internal.equals(this.name, btInfo.name) || !Internal.equals(this.address, btInfo.address) || !Internal.equals(this.majorClass, btInfo.majorClass) || !Internal.equals(this.deviceClass, btInfo.deviceClass) || !Internal.equals(this.state, btInfo.state) || !Internal.equals(this.rssi, btInfo.rssi) || !Internal.equals(this.type, btInfo.type) || !Internal.equals(this.uuid, btInfo.uuid) || !Internal.equals(this.describe, btInfo.describe) || !Internal.equals(this.isPaired, btInfo.isPaired) || !Internal.equals(this.isConnect, btInfo.isConnect) || !Internal.equals(this.isInScan, btInfo.isInScan)) {
                        return false;
                    }
                    return true;
                }

                /**
                 * Same cached fold-by-37. Boolean fields add 1231 for true and 1237 for false, and
                 * null adds 0.
                 */
                @Override
                public int hashCode() {
                    int result = this.hashCode;
                    if (result == 0) {
                        int lastHash = 0;
                        int partial = ((((((((((((((((((((((unknownFields().hashCode() * 37) + (this.name != null ? this.name.hashCode() : 0)) * 37) + (this.address != null ? this.address.hashCode() : 0)) * 37) + (this.majorClass != null ? this.majorClass.hashCode() : 0)) * 37) + (this.deviceClass != null ? this.deviceClass.hashCode() : 0)) * 37) + (this.state != null ? this.state.hashCode() : 0)) * 37) + (this.rssi != null ? this.rssi.hashCode() : 0)) * 37) + (this.type != null ? this.type.hashCode() : 0)) * 37) + (this.uuid != null ? this.uuid.hashCode() : 0)) * 37) + (this.describe != null ? this.describe.hashCode() : 0)) * 37) + (this.isPaired != null ? this.isPaired.hashCode() : 0)) * 37) + (this.isConnect != null ? this.isConnect.hashCode() : 0)) * 37;
                        if (this.isInScan != null) {
                            lastHash = this.isInScan.hashCode();
                        }
                        this.hashCode = partial + lastHash;
                        return this.hashCode;
                    }
                    return result;
                }

                /**
                 * Copies every field and the unknown bytes.
                 */
                @Override
                public Builder newBuilder() {
                    Builder builder = new Builder();
                    builder.name = this.name;
                    builder.address = this.address;
                    builder.majorClass = this.majorClass;
                    builder.deviceClass = this.deviceClass;
                    builder.state = this.state;
                    builder.rssi = this.rssi;
                    builder.type = this.type;
                    builder.uuid = this.uuid;
                    builder.describe = this.describe;
                    builder.isPaired = this.isPaired;
                    builder.isConnect = this.isConnect;
                    builder.isInScan = this.isInScan;
                    builder.addUnknownFields(unknownFields());
                    return builder;
                }

                /**
                 * Prints non-null fields in tag order; with only rssi -5 set, the output is
                 * "BTInfo{rssi=-5}".
                 */
                @Override
                public String toString() {
                    StringBuilder sb = new StringBuilder();
                    if (this.name != null) {
                        sb.append(", name=");
                        sb.append(this.name);
                    }
                    if (this.address != null) {
                        sb.append(", address=");
                        sb.append(this.address);
                    }
                    if (this.majorClass != null) {
                        sb.append(", majorClass=");
                        sb.append(this.majorClass);
                    }
                    if (this.deviceClass != null) {
                        sb.append(", deviceClass=");
                        sb.append(this.deviceClass);
                    }
                    if (this.state != null) {
                        sb.append(", state=");
                        sb.append(this.state);
                    }
                    if (this.rssi != null) {
                        sb.append(", rssi=");
                        sb.append(this.rssi);
                    }
                    if (this.type != null) {
                        sb.append(", type=");
                        sb.append(this.type);
                    }
                    if (this.uuid != null) {
                        sb.append(", uuid=");
                        sb.append(this.uuid);
                    }
                    if (this.describe != null) {
                        sb.append(", describe=");
                        sb.append(this.describe);
                    }
                    if (this.isPaired != null) {
                        sb.append(", isPaired=");
                        sb.append(this.isPaired);
                    }
                    if (this.isConnect != null) {
                        sb.append(", isConnect=");
                        sb.append(this.isConnect);
                    }
                    if (this.isInScan != null) {
                        sb.append(", isInScan=");
                        sb.append(this.isInScan);
                    }
                    StringBuilder replace = sb.replace(0, 2, "BTInfo{");
                    replace.append('}');
                    return replace.toString();
                }
            }

            /**
             * Delegates with no unknown fields. The three list arguments are passed straight to
             * immutableCopyOf, so callers supply them even when empty.
             */
            public Json(String i, String platform, Double a, Double o, Double acc, Long u, Double t, Float s, List<CellInfo> c, List<WifiInfo> w, Long wi, Integer f, String v, String vv, String is, Integer we, String lt, Integer ce, Long ci, Double pp, String ga, String ma, Long btListInternal, Long btSelfInternal, List<BTInfo> btList, Integer be, String oa) {
                this(i, platform, a, o, acc, u, t, s, c, w, wi, f, v, vv, is, we, lt, ce, ci, pp, ga, ma, btListInternal, btSelfInternal, btList, be, oa, ByteString.EMPTY);
            }

            /**
             * Scalars are stored by reference, while the three lists become immutable copies, so
             * each instance owns lists that no builder can change.
             */
            public Json(String i, String platform, Double a, Double o, Double acc, Long u, Double t, Float s, List<CellInfo> c, List<WifiInfo> w, Long wi, Integer f, String v, String vv, String is, Integer we, String lt, Integer ce, Long ci, Double pp, String ga, String ma, Long btListInternal, Long btSelfInternal, List<BTInfo> btList, Integer be, String oa, ByteString unknownFields) {
                super(ADAPTER, unknownFields);
                this.i = i;
                this.platform = platform;
                this.a = a;
                this.o = o;
                this.acc = acc;
                this.u = u;
                this.t = t;
                this.s = s;
                // Copying here, rather than in the builder, keeps a built message unaffected when
                // its builder's list is appended to later.
                this.c = Internal.immutableCopyOf("c", c);
                this.w = Internal.immutableCopyOf("w", w);
                this.wi = wi;
                this.f = f;
                this.v = v;
                this.vv = vv;
                this.is = is;
                this.we = we;
                this.lt = lt;
                this.ce = ce;
                this.ci = ci;
                this.pp = pp;
                this.ga = ga;
                this.ma = ma;
                this.btListInternal = btListInternal;
                this.btSelfInternal = btSelfInternal;
                this.btList = Internal.immutableCopyOf("btList", btList);
                this.be = be;
                this.oa = oa;
            }

            /**
             * Compares the unknown bytes, then each field in tag order. Lists compare element-wise
             * and in order, recursing into the nested equals methods.
             */
            @Override
            public boolean equals(Object obj) {
                if (obj == this) {
                    return true;
                }
                if (!(obj instanceof Json)) {
                    return false;
                }
                Json json = (Json) obj;
                // Internal.equals treats two nulls as equal and otherwise calls equals. Double and
                // Float therefore compare by bit pattern.
                if (!unknownFields().equals(json.unknownFields()) || !Internal.equals(this.i, json.i) || !Internal.equals(this.platform, json.platform) || !Internal.equals(this.a, json.a) || !Internal.equals(this.o, json.o) || !Internal.equals(this.acc, json.acc) || !Internal.equals(this.u, json.u) || !Internal.equals(this.t, json.t) || !Internal.equals(this.s, json.s) || !this.c.equals(json.c) || !this.w.equals(json.w) || !Internal.equals(this.wi, json.wi) || !Internal.equals(this.f, json.f) || !Internal.equals(this.v, json.v) || !Internal.equals(this.vv, json.vv) || !Internal.equals(this.is, json.is) || !Internal.equals(this.we, json.we) || !Internal.equals(this.lt, json.lt) || !Internal.equals(this.ce, json.ce) || !Internal.equals(this.ci, json.ci) || !Internal.equals(this.pp, json.pp) || !Internal.equals(this.ga, json.ga) || !Internal.equals(this.ma, json.ma) || !Internal.equals(this.btListInternal, json.btListInternal) || !Internal.equals(this.btSelfInternal, json.btSelfInternal) || !this.btList.equals(json.btList) || !Internal.equals(this.be, json.be) || !Internal.equals(this.oa, json.oa)) {
                    return false;
                }
                return true;
            }

            /**
             * Cached fold-by-37 over the unknown fields and all twenty-seven fields. List hashes
             * follow the List contract and call each element's cached hashCode.
             */
            @Override
            public int hashCode() {
                int result = this.hashCode;
                if (result == 0) {
                    int lastHash = 0;
                    // oa, the last field, is added to the sum after it has been multiplied; with
                    // partial sum P and oa null, the stored hash is P.
                    int partial = ((((((((((((((((((((((((((((((((((((((((((((((((((((unknownFields().hashCode() * 37) + (this.i != null ? this.i.hashCode() : 0)) * 37) + (this.platform != null ? this.platform.hashCode() : 0)) * 37) + (this.a != null ? this.a.hashCode() : 0)) * 37) + (this.o != null ? this.o.hashCode() : 0)) * 37) + (this.acc != null ? this.acc.hashCode() : 0)) * 37) + (this.u != null ? this.u.hashCode() : 0)) * 37) + (this.t != null ? this.t.hashCode() : 0)) * 37) + (this.s != null ? this.s.hashCode() : 0)) * 37) + this.c.hashCode()) * 37) + this.w.hashCode()) * 37) + (this.wi != null ? this.wi.hashCode() : 0)) * 37) + (this.f != null ? this.f.hashCode() : 0)) * 37) + (this.v != null ? this.v.hashCode() : 0)) * 37) + (this.vv != null ? this.vv.hashCode() : 0)) * 37) + (this.is != null ? this.is.hashCode() : 0)) * 37) + (this.we != null ? this.we.hashCode() : 0)) * 37) + (this.lt != null ? this.lt.hashCode() : 0)) * 37) + (this.ce != null ? this.ce.hashCode() : 0)) * 37) + (this.ci != null ? this.ci.hashCode() : 0)) * 37) + (this.pp != null ? this.pp.hashCode() : 0)) * 37) + (this.ga != null ? this.ga.hashCode() : 0)) * 37) + (this.ma != null ? this.ma.hashCode() : 0)) * 37) + (this.btListInternal != null ? this.btListInternal.hashCode() : 0)) * 37) + (this.btSelfInternal != null ? this.btSelfInternal.hashCode() : 0)) * 37) + this.btList.hashCode()) * 37) + (this.be != null ? this.be.hashCode() : 0)) * 37;
                    if (this.oa != null) {
                        lastHash = this.oa.hashCode();
                    }
                    this.hashCode = partial + lastHash;
                    return this.hashCode;
                }
                return result;
            }

            /**
             * Fresh builder holding this message's values, used by redact and by callers who want
             * a modified copy.
             */
            @Override
            public Builder newBuilder() {
                Builder builder = new Builder();
                builder.i = this.i;
                // The message field platform goes into builder field p; both refer to tag 2.
                builder.p = this.platform;
                builder.a = this.a;
                builder.o = this.o;
                builder.acc = this.acc;
                builder.u = this.u;
                builder.t = this.t;
                builder.s = this.s;
                // Mutable copies of the three lists. redactElements writes into these, and callers
                // may append to them without touching this message.
                builder.c = Internal.copyOf("c", this.c);
                builder.w = Internal.copyOf("w", this.w);
                builder.wi = this.wi;
                builder.f = this.f;
                builder.v = this.v;
                builder.vv = this.vv;
                builder.is = this.is;
                builder.we = this.we;
                builder.lt = this.lt;
                builder.ce = this.ce;
                builder.ci = this.ci;
                builder.pp = this.pp;
                builder.ga = this.ga;
                builder.ma = this.ma;
                builder.btListInternal = this.btListInternal;
                builder.btSelfInternal = this.btSelfInternal;
                builder.btList = Internal.copyOf("btList", this.btList);
                builder.be = this.be;
                builder.oa = this.oa;
                builder.addUnknownFields(unknownFields());
                return builder;
            }

            /**
             * Prints non-null scalars and non-empty lists in tag order, with the platform value
             * labelled "p".
             */
            @Override
            public String toString() {
                StringBuilder sb = new StringBuilder();
                if (this.i != null) {
                    sb.append(", i=");
                    sb.append(this.i);
                }
                if (this.platform != null) {
                    // The label is "p=" even though the message field is named platform.
                    sb.append(", p=");
                    sb.append(this.platform);
                }
                if (this.a != null) {
                    sb.append(", a=");
                    sb.append(this.a);
                }
                if (this.o != null) {
                    sb.append(", o=");
                    sb.append(this.o);
                }
                if (this.acc != null) {
                    sb.append(", acc=");
                    sb.append(this.acc);
                }
                if (this.u != null) {
                    sb.append(", u=");
                    sb.append(this.u);
                }
                if (this.t != null) {
                    sb.append(", t=");
                    sb.append(this.t);
                }
                if (this.s != null) {
                    sb.append(", s=");
                    sb.append(this.s);
                }
                // Empty lists are skipped just like nulls.
                if (!this.c.isEmpty()) {
                    sb.append(", c=");
                    sb.append(this.c);
                }
                if (!this.w.isEmpty()) {
                    sb.append(", w=");
                    sb.append(this.w);
                }
                if (this.wi != null) {
                    sb.append(", wi=");
                    sb.append(this.wi);
                }
                if (this.f != null) {
                    sb.append(", f=");
                    sb.append(this.f);
                }
                if (this.v != null) {
                    sb.append(", v=");
                    sb.append(this.v);
                }
                if (this.vv != null) {
                    sb.append(", vv=");
                    sb.append(this.vv);
                }
                if (this.is != null) {
                    sb.append(", is=");
                    sb.append(this.is);
                }
                if (this.we != null) {
                    sb.append(", we=");
                    sb.append(this.we);
                }
                if (this.lt != null) {
                    sb.append(", lt=");
                    sb.append(this.lt);
                }
                if (this.ce != null) {
                    sb.append(", ce=");
                    sb.append(this.ce);
                }
                if (this.ci != null) {
                    sb.append(", ci=");
                    sb.append(this.ci);
                }
                if (this.pp != null) {
                    sb.append(", pp=");
                    sb.append(this.pp);
                }
                if (this.ga != null) {
                    sb.append(", ga=");
                    sb.append(this.ga);
                }
                if (this.ma != null) {
                    sb.append(", ma=");
                    sb.append(this.ma);
                }
                if (this.btListInternal != null) {
                    sb.append(", btListInternal=");
                    sb.append(this.btListInternal);
                }
                if (this.btSelfInternal != null) {
                    sb.append(", btSelfInternal=");
                    sb.append(this.btSelfInternal);
                }
                if (!this.btList.isEmpty()) {
                    sb.append(", btList=");
                    sb.append(this.btList);
                }
                if (this.be != null) {
                    sb.append(", be=");
                    sb.append(this.be);
                }
                if (this.oa != null) {
                    sb.append(", oa=");
                    sb.append(this.oa);
                }
                // With only i "x" set, the output is "Json{i=x}"; with nothing set, it is
                // "Json{}".
                StringBuilder replace = sb.replace(0, 2, "Json{");
                replace.append('}');
                return replace.toString();
            }
        }
    }

    /**
     * Root builder. collectInfo starts empty and mutable so decode can append entries.
     */
    public static final class Builder extends Message.Builder<ReqCData, Builder> {
        /**
         * Decode adds one entry here for each tag 1 it reads.
         */
        public List<CollectInfo> collectInfo = Internal.newMutableList();
        public Integer reportId;

        /**
         * Replaces the list after rejecting null elements; the list is stored by reference until
         * build copies it.
         */
        public Builder collectInfo(List<CollectInfo> collectInfo) {
            Internal.checkElementsNotNull(collectInfo);
            this.collectInfo = collectInfo;
            return this;
        }

        public Builder reportId(Integer reportId) {
            this.reportId = reportId;
            return this;
        }

        /**
         * An unset reportId stays null, and the constructor turns the list into an immutable copy.
         */
        @Override
        public ReqCData build() {
            return new ReqCData(this.collectInfo, this.reportId, super.buildUnknownFields());
        }
    }

    /**
     * Root codec: writes and reads the repeated entries and the optional int, handing each entry
     * to CollectInfo.ADAPTER.
     */
    private static final class ProtoAdapter_ReqCData extends ProtoAdapter<ReqCData> {
        ProtoAdapter_ReqCData() {
            super(FieldEncoding.LENGTH_DELIMITED, ReqCData.class);
        }

        /**
         * Must equal the bytes encode writes. For example, one entry with a 20-byte body and
         * reportId 7 costs 1+1+20 for the entry and 1+1 for reportId, 24 bytes plus any unknown
         * bytes.
         */
        @Override
        public int encodedSize(ReqCData reqCData) {
            int reportIdSize;
            // An empty list contributes 0.
            int collectInfoSize = CollectInfo.ADAPTER.asRepeated().encodedSizeWithTag(1, reqCData.collectInfo);
            if (reqCData.reportId != null) {
                reportIdSize = ProtoAdapter.INT32.encodedSizeWithTag(2, reqCData.reportId);
            } else {
                reportIdSize = 0;
            }
            return collectInfoSize + reportIdSize + reqCData.unknownFields().size();
        }

        /**
         * Writes every entry under tag 1 in list order, then reportId if present, then the unknown
         * bytes.
         */
        @Override
        public void encode(ProtoWriter writer, ReqCData reqCData) throws IOException {
            // Each entry becomes its own length-delimited tag 1 record, so a reader can rebuild
            // the list by appending in order.
            CollectInfo.ADAPTER.asRepeated().encodeWithTag(writer, 1, reqCData.collectInfo);
            if (reqCData.reportId != null) {
                ProtoAdapter.INT32.encodeWithTag(writer, 2, reqCData.reportId);
            }
            writer.writeBytes(reqCData.unknownFields());
        }

        /**
         * Reads until -1. Tag 1 appends an entry, tag 2 sets reportId, and any other tag is kept
         * raw.
         */
        @Override
        public ReqCData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long beginMessage = reader.beginMessage();
            while (true) {
                int nextTag = reader.nextTag();
                if (nextTag == -1) {
                    reader.endMessage(beginMessage);
                    return builder.build();
                } else if (nextTag == 1) {
                    // Entries build up in arrival order, so entries interleaved with other tags
                    // still keep their relative order.
                    builder.collectInfo.add(CollectInfo.ADAPTER.decode(reader));
                } else if (nextTag != 2) {
                    FieldEncoding peekFieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(reader));
                } else {
                    builder.reportId(ProtoAdapter.INT32.decode(reader));
                }
            }
        }

        /**
         * Returns a copy with unknown fields stripped at every level of the tree. Each entry is
         * redacted through CollectInfo.ADAPTER, which redacts its Json, which in turn redacts its
         * list elements. reportId and all known scalars are unchanged.
         */
        @Override
        public ReqCData redact(ReqCData reqCData) {
            Builder newBuilder = reqCData.newBuilder();
            // Works in place on the mutable list that newBuilder gave the builder.
            Internal.redactElements(newBuilder.collectInfo, CollectInfo.ADAPTER);
            newBuilder.clearUnknownFields();
            return newBuilder.build();
        }
    }
}
