/*
 * Builds outgoing instructions, events and contexts, and parses incoming ones, through one shared
 * Jackson mapper configured at class load. The build methods read the payload class's
 * @NamespaceName to fill the header, adding a random id for instructions and events. The read
 * methods parse the header first, turn its namespace and name into a class with payloadClass, and
 * only then bind the payload to that class. OptionalModule plugs the library's own Optional into
 * Jackson as a reference type, with OptionalSerializer and OptionalDeserializer doing the
 * unwrapping and wrapping. As a result, an empty Optional field is omitted on output and a JSON
 * null reads back as empty.
 */
package com.xiaomi.ai.api.common;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.deser.Deserializers;
import com.fasterxml.jackson.databind.deser.std.ReferenceTypeDeserializer;
import com.fasterxml.jackson.databind.jsontype.TypeDeserializer;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.ser.Serializers;
import com.fasterxml.jackson.databind.ser.std.ReferenceTypeSerializer;
import com.fasterxml.jackson.databind.type.ReferenceType;
import com.fasterxml.jackson.databind.type.TypeBindings;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.fasterxml.jackson.databind.type.TypeModifier;
import com.fasterxml.jackson.databind.util.NameTransformer;
import com.xiaomi.common.Optional;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * JSON in and out for the instruction model. Payload classes are written and read by their fields
 * (snake_case, as the protocol names them); an empty Optional or a null field is left out. A
 * received instruction or event gets the payload class named by its header: the nested class
 * com.xiaomi.ai.api.{namespace}.{name} whose @NamespaceName matches. An unknown one keeps its header
 * and has no payload.
 */
public class APIUtils {
    /**
     * Prefix for Class.forName; the holder class name, a $ and the nested class name are appended
     * to it.
     */
    private static final String API_PACKAGE = "com.xiaomi.ai.api.";
    /** The "System" namespace is held by class Sys, clear of java.lang.System. */
    private static final String SYSTEM_NAMESPACE = "System";
    /** The "Map" namespace (Map.PlanRoute, as the operations read it) is held by class Maps, clear of java.util.Map. */
    private static final String MAP_NAMESPACE = "Map";
    /**
     * Built once in the static initializer and shared by every method. Configuration changes
     * belong in createMapper, before any use.
     */
    private static final ObjectMapper MAPPER = createMapper();

    private static ObjectMapper createMapper() {
        ObjectMapper mapper = new ObjectMapper();
        // Turning all auto-detection off, then back on for fields and creators, makes Jackson
        // ignore getters and setters. The JSON keys are the field names, such as is_final rather
        // than isFinal, and private fields are read and written directly.
        mapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        mapper.setVisibility(PropertyAccessor.CREATOR, JsonAutoDetect.Visibility.ANY);
        // Besides nulls and empty Optionals, which OptionalSerializer's presence check marks as
        // absent, nothing else is dropped. Primitive zeros and false are still written.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_ABSENT);
        // Keys the target class has no field for are skipped instead of failing the whole read.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // None of the API enums marks a default constant, so together these two settings turn an
        // unknown enum name into null rather than an error. For example, a Power operation of
        // SLEEP reads as null.
        mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE, true);
        mapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        // Lets field-less payloads such as SpeechRecognizer.StopCapture be written as {} instead
        // of raising an error.
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        // Must be registered here so that Optional fields are handled as reference types. Without
        // it, Optional would be treated as an ordinary object rather than unwrapped to its value.
        mapper.registerModule(new OptionalModule());
        return mapper;
    }

    /**
     * A UUID string is 36 characters including four hyphens. With withHyphens false the hyphens
     * are removed, leaving 32 hex characters.
     */
    public static String randomRequestId(boolean withHyphens) {
        String id = UUID.randomUUID().toString();
        return withHyphens ? id : id.replace("-", "");
    }

    public static <T extends InstructionPayload> Instruction<T> buildInstruction(T payload) {
        NamespaceName ns = namespaceName(payload);
        InstructionHeader header = new InstructionHeader(ns.namespace(), ns.name()).setId(randomRequestId(false));
        return new Instruction<>(header, payload);
    }

    public static <T extends EventPayload> Event<T> buildEvent(T payload) {
        // Passes null contexts rather than an empty list, plus a fresh hyphen-free id.
        return buildEvent(payload, null, randomRequestId(false));
    }

    public static <T extends EventPayload> Event<T> buildEvent(T payload, List<Context> contexts) {
        return buildEvent(payload, contexts, randomRequestId(false));
    }

    /**
     * The requestId is placed in the header as given, with no check that it is non-null or unique.
     */
    public static <T extends EventPayload> Event<T> buildEvent(T payload, List<Context> contexts, String requestId) {
        NamespaceName ns = namespaceName(payload);
        return new Event<>(new InstructionHeader(ns.namespace(), ns.name()).setId(requestId), payload, contexts);
    }

    /**
     * Accepts any annotated type, not only the payload interfaces, so Sys.DeviceState can be
     * wrapped. Unlike instructions and events, the header gets no id.
     */
    public static <T> Context<T> buildContext(T payload) {
        NamespaceName ns = namespaceName(payload);
        return new Context<>(new InstructionHeader(ns.namespace(), ns.name()), payload);
    }

    public static String toJsonString(Object value) throws JsonProcessingException {
        return MAPPER.writeValueAsString(value);
    }

    /**
     * valueToTree declares no checked exception, unlike toJsonString. The mapper's field and
     * Optional rules still apply, so empty Optionals are absent from the tree.
     */
    public static JsonNode toJsonNode(Object value) {
        return MAPPER.valueToTree(value);
    }

    /** Parses JSON text. */
    public static JsonNode toJsonNode(String json) throws JsonProcessingException {
        return MAPPER.readTree(json);
    }

    /**
     * Binds directly to the given class with no header lookup, so the caller must already know the
     * type.
     */
    public static <T> T fromJsonString(String json, Class<T> type) throws JsonProcessingException {
        return MAPPER.readValue(json, type);
    }

    public static <T> T fromJsonNode(JsonNode node, Class<T> type) throws JsonProcessingException {
        return MAPPER.treeToValue(node, type);
    }

    public static Instruction readInstruction(String json) throws JsonProcessingException {
        return readInstruction(MAPPER.readTree(json));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Instruction readInstruction(JsonNode node) throws JsonProcessingException {
        // The header is read before the payload because its namespace and name choose the payload
        // class.
        InstructionHeader header = MAPPER.treeToValue(node.get("header"), InstructionHeader.class);
        // Null for unknown names and for known classes that are not instruction payloads. Examples
        // are an event class, or RecognizeResultItem, which has no @NamespaceName.
        Class<?> type = payloadClass(header, InstructionPayload.class);
        JsonNode payload = node.get("payload");
        Instruction instruction = new Instruction();
        instruction.setHeader(header);
        // A missing payload, a JSON null payload or an unknown type means setPayload is never
        // called, so the instruction carries only its header.
        if (type != null && payload != null && !payload.isNull()) {
            // The cast holds because payloadClass returns only classes assignable to the requested
            // kind, here InstructionPayload.
            instruction.setPayload((InstructionPayload) MAPPER.treeToValue(payload, type));
        }
        return instruction;
    }

    public static List<Instruction<?>> readInstructions(ArrayNode nodes) throws JsonProcessingException {
        List<Instruction<?>> instructions = new ArrayList<>();
        // Order follows the array. An exception from one element stops the loop, and no partial
        // list is returned.
        for (JsonNode node : nodes) {
            instructions.add(readInstruction(node));
        }
        return instructions;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Event readEvent(JsonNode node) throws JsonProcessingException {
        InstructionHeader header = MAPPER.treeToValue(node.get("header"), InstructionHeader.class);
        Class<?> type = payloadClass(header, EventPayload.class);
        JsonNode payload = node.get("payload");
        // Same rule as readInstruction: an unknown type, a missing payload or a JSON null gives a
        // null payload, and the header is still kept.
        EventPayload value = type == null || payload == null || payload.isNull()
                ? null : (EventPayload) MAPPER.treeToValue(payload, type);
        // contexts stays null when the node has no context key, but becomes an empty list for an
        // empty context array, so the two cases remain distinguishable.
        List<Context> contexts = null;
        if (node.has("context")) {
            contexts = new ArrayList<>();
            for (JsonNode context : node.get("context")) {
                // Context payloads are not bound to a class. Each keeps its raw JsonNode, which is
                // null when that context has no payload key.
                contexts.add(new Context(MAPPER.treeToValue(context.get("header"), InstructionHeader.class),
                        context.get("payload")));
            }
        }
        return new Event(header, value, contexts);
    }

    private static NamespaceName namespaceName(Object payload) {
        NamespaceName ns = payload.getClass().getAnnotation(NamespaceName.class);
        if (ns == null) {
            throw new IllegalArgumentException("no @NamespaceName on " + payload.getClass().getName());
        }
        return ns;
    }

    /** The payload class for the header's namespace and name, or null when none is known. */
    private static Class<?> payloadClass(InstructionHeader header, Class<?> kind) {
        // A header lacking either field cannot name a class, so it resolves to null instead of
        // building a class name containing null.
        if (header == null || header.getNamespace() == null || header.getName() == null) {
            return null;
        }
        try {
            // Trace: namespace System with name Power gives API_PACKAGE plus Sys$Power, and
            // namespace Map gives the holder Maps. Any other namespace, such as Speaker with
            // AdjustVolume, is used as the holder name unchanged, giving Speaker$AdjustVolume.
            String holder = SYSTEM_NAMESPACE.equals(header.getNamespace()) ? "Sys"
                    : MAP_NAMESPACE.equals(header.getNamespace()) ? "Maps" : header.getNamespace();
            // The $ form is how Class.forName names a nested class, and passing true runs the
            // class's static initialization when it is first loaded.
            Class<?> type = Class.forName(API_PACKAGE + holder + "$" + header.getName(),
                    true, APIUtils.class.getClassLoader());
            NamespaceName ns = type.getAnnotation(NamespaceName.class);
            // Loading a class is not enough: its annotation must repeat the same namespace and
            // name, and it must be of the requested kind. So Settings$ClientInfo, which has no
            // annotation, or an instruction class looked up for an event, yields null.
            if (ns != null && ns.namespace().equals(header.getNamespace()) && ns.name().equals(header.getName())
                    && kind.isAssignableFrom(type)) {
                return type;
            }
        } catch (ClassNotFoundException e) {
            // not a payload this client knows
        }
        return null;
    }

    /** Jackson support for com.xiaomi.common.Optional: written as its value, absent when empty. */
    private static class OptionalModule extends Module {
        @Override
        public String getModuleName() {
            return "XiaomiOptional";
        }

        @Override
        public Version version() {
            return Version.unknownVersion();
        }

        @Override
        public void setupModule(SetupContext context) {
            context.addTypeModifier(new TypeModifier() {
                @Override
                public JavaType modifyType(JavaType type, Type jdkType, TypeBindings bindings, TypeFactory factory) {
                    // Types already upgraded, container types and every raw class other than
                    // Optional pass through unchanged. Only Optional of X becomes a reference type
                    // with content X, which is what makes Jackson consult the reference finders
                    // below.
                    if (type.isReferenceType() || type.isContainerType() || type.getRawClass() != Optional.class) {
                        return type;
                    }
                    // For a raw Optional with no type argument, containedTypeOrUnknown(0) supplies
                    // the unknown type, so the content is bound as a plain Object.
                    return ReferenceType.upgradeFrom(type, type.containedTypeOrUnknown(0));
                }
            });
            context.addSerializers(new Serializers.Base() {
                @Override
                public JsonSerializer<?> findReferenceSerializer(SerializationConfig config, ReferenceType type,
                        BeanDescription beanDesc, TypeSerializer contentTypeSerializer,
                        JsonSerializer<Object> contentValueSerializer) {
                    // Returning null leaves any other reference type to Jackson's remaining
                    // serializers.
                    if (type.getRawClass() != Optional.class) {
                        return null;
                    }
                    // Static typing is used only when there is no polymorphic content type
                    // serializer and USE_STATIC_TYPING is enabled, which createMapper leaves at
                    // its default.
                    boolean staticTyping = contentTypeSerializer == null
                            && config.isEnabled(com.fasterxml.jackson.databind.MapperFeature.USE_STATIC_TYPING);
                    return new OptionalSerializer(type, staticTyping, contentTypeSerializer, contentValueSerializer);
                }
            });
            context.addDeserializers(new Deserializers.Base() {
                @Override
                public JsonDeserializer<?> findReferenceDeserializer(ReferenceType type, DeserializationConfig config,
                        BeanDescription beanDesc, TypeDeserializer contentTypeDeserializer,
                        JsonDeserializer<?> contentDeserializer) {
                    if (type.getRawClass() != Optional.class) {
                        return null;
                    }
                    return new OptionalDeserializer(type, contentTypeDeserializer, contentDeserializer);
                }
            });
        }
    }

    /**
     * Jackson calls _isValuePresent to decide NON_ABSENT omission and _getReferenced to write the
     * content. The two with-methods rebuild this subclass so that contextual resolution keeps the
     * Optional handling.
     */
    private static class OptionalSerializer extends ReferenceTypeSerializer<Optional<?>> {
        OptionalSerializer(ReferenceType type, boolean staticTyping, TypeSerializer vts, JsonSerializer<Object> ser) {
            super(type, staticTyping, vts, ser);
        }

        private OptionalSerializer(OptionalSerializer base, BeanProperty property, TypeSerializer vts,
                JsonSerializer<?> valueSer, NameTransformer unwrapper, Object suppressableValue, boolean suppressNulls) {
            super(base, property, vts, valueSer, unwrapper, suppressableValue, suppressNulls);
        }

        @Override
        protected ReferenceTypeSerializer<Optional<?>> withResolved(BeanProperty prop, TypeSerializer vts,
                JsonSerializer<?> valueSer, NameTransformer unwrapper) {
            // The copy keeps the current suppression settings while taking the resolved property,
            // content serializer and unwrapper.
            return new OptionalSerializer(this, prop, vts, valueSer, unwrapper, _suppressableValue, _suppressNulls);
        }

        @Override
        public ReferenceTypeSerializer<Optional<?>> withContentInclusion(Object suppressableValue, boolean suppressNulls) {
            // Replaces only the suppression settings, keeping the property and serializers already
            // resolved.
            return new OptionalSerializer(this, _property, _valueTypeSerializer, _valueSerializer, _unwrapper,
                    suppressableValue, suppressNulls);
        }

        @Override
        protected boolean _isValuePresent(Optional<?> value) {
            return value.isPresent();
        }

        @Override
        protected Object _getReferenced(Optional<?> value) {
            return value.get();
        }

        @Override
        protected Object _getReferencedIfPresent(Optional<?> value) {
            // Returns null for an empty Optional, so Jackson's content-inclusion checks see it as
            // having no content.
            return value.isPresent() ? value.get() : null;
        }
    }

    private static class OptionalDeserializer extends ReferenceTypeDeserializer<Optional<?>> {
        OptionalDeserializer(JavaType type, TypeDeserializer typeDeser, JsonDeserializer<?> deser) {
            // No ValueInstantiator is passed, so values are built only through referenceValue.
            super(type, null, typeDeser, deser);
        }

        @Override
        protected ReferenceTypeDeserializer<Optional<?>> withResolved(TypeDeserializer typeDeser,
                JsonDeserializer<?> valueDeser) {
            // Keeps the full Optional type and swaps in the resolved content and type
            // deserializers.
            return new OptionalDeserializer(_fullType, typeDeser, valueDeser);
        }

        @Override
        public Optional<?> getNullValue(DeserializationContext ctxt) {
            // A JSON null for an Optional field gives an empty Optional rather than a null field.
            return Optional.empty();
        }

        @Override
        public Object getEmptyValue(DeserializationContext ctxt) {
            // Also empty, so wherever Jackson asks for an empty value it matches the JSON-null
            // case.
            return Optional.empty();
        }

        @Override
        public Optional<?> referenceValue(Object contents) {
            return Optional.ofNullable(contents);
        }

        @Override
        public Optional<?> updateReference(Optional<?> reference, Object contents) {
            // Ignores the previous reference: merging into an existing Optional replaces it with
            // the new contents.
            return Optional.ofNullable(contents);
        }

        @Override
        public Object getReferenced(Optional<?> reference) {
            // An empty reference exposes null content, matching _getReferencedIfPresent on the
            // writing side.
            return reference.isPresent() ? reference.get() : null;
        }
    }
}
