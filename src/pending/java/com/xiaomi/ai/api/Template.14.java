package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

/**
 * Holds the payload classes and enums for templates. Unless a comment says otherwise, each enum's
 * int id is fixed by hand in its constructor call and does not follow ordinal().
 */
public class Template {

    /**
     * The description and the sources are marked required, and the launcher is optional. Nothing
     * in this class checks the required fields, so they stay null until they are set.
     */
    public static class Image {

        // required 描述
        @Required
        private String description;

        /**
         * The launcher starts as an empty Optional rather than null. Code that never calls
         * setLauncher can then call getLauncher without a null check.
         */
        private Optional<ImageLauncher> launcher = Optional.empty();

        // required source
        @Required
        private List<ImageSource> sources;

        @Required
        public String getDescription() {
            return description;
        }

        public Optional<ImageLauncher> getLauncher() {
            return launcher;
        }

        @Required
        public List<ImageSource> getSources() {
            return sources;
        }

        @Required
        public Image setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * Optional.ofNullable turns null into empty, so setLauncher(null) clears a launcher that
         * was set earlier.
         */
        public Image setLauncher(ImageLauncher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        /**
         * The list is stored by reference and not copied, so later changes the caller makes to it
         * show through here. Null is accepted even though the field is marked required.
         */
        @Required
        public Image setSources(List<ImageSource> sources) {
            this.sources = sources;
            return this;
        }

        /**
         * Leaves description and sources null until their setters run.
         */
        public Image() {
        }

        /**
         * Sets only the two required fields, so the launcher stays empty.
         */
        public Image(String description, List<ImageSource> sources) {
            this.description = description;
            this.sources = sources;
        }
    }

    /**
     * Every colour is optional and starts empty. The strings are stored as given, with no format
     * check.
     */
    public static class AIShortcutColor {
        private Optional<String> for_text = Optional.empty();
        private Optional<String> for_bg = Optional.empty();
        private Optional<String> for_border = Optional.empty();
        private Optional<String> for_icon_border = Optional.empty();

        public Optional<String> getForBg() {
            return for_bg;
        }

        public Optional<String> getForBorder() {
            return for_border;
        }

        public Optional<String> getForIconBorder() {
            return for_icon_border;
        }

        public Optional<String> getForText() {
            return for_text;
        }

        /**
         * Each setter here maps null to empty, so passing null clears that colour.
         */
        public AIShortcutColor setForBg(String for_bg) {
            this.for_bg = Optional.ofNullable(for_bg);
            return this;
        }

        public AIShortcutColor setForBorder(String for_border) {
            this.for_border = Optional.ofNullable(for_border);
            return this;
        }

        public AIShortcutColor setForIconBorder(String for_icon_border) {
            this.for_icon_border = Optional.ofNullable(for_icon_border);
            return this;
        }

        public AIShortcutColor setForText(String for_text) {
            this.for_text = Optional.ofNullable(for_text);
            return this;
        }
    }

    /**
     * Ties this payload to the name AIShortcut in namespace Template. Changing either string
     * changes the pair this class is registered under.
     */
    @NamespaceName(name = "AIShortcut", namespace = "Template")
    public static class AIShortcut implements InstructionPayload {
        /**
         * The background image and colour start empty, so their getters return an empty Optional
         * when these fields were never set.
         */
        private Optional<Image> bg_image = Optional.empty();
        private Optional<AIShortcutColor> color = Optional.empty();
        // required 包名
        @Required
        private String pkg_name;
        // required 展示的文本
        @Required
        private String text;
        // required icon
        @Required
        private Image icon;
        // required 唤起参数
        @Required
        private Nlp.InvokeNlpRequest invoke_nlp_request;

        public Optional<Image> getBgImage() {
            return bg_image;
        }

        public Optional<AIShortcutColor> getColor() {
            return color;
        }

        @Required
        public Image getIcon() {
            return icon;
        }

        @Required
        public Nlp.InvokeNlpRequest getInvokeNlpRequest() {
            return invoke_nlp_request;
        }

        @Required
        public String getPkgName() {
            return pkg_name;
        }

        @Required
        public String getText() {
            return text;
        }

        /**
         * Passing null clears the background image instead of storing null.
         */
        public AIShortcut setBgImage(Image bg_image) {
            this.bg_image = Optional.ofNullable(bg_image);
            return this;
        }

        public AIShortcut setColor(AIShortcutColor color) {
            this.color = Optional.ofNullable(color);
            return this;
        }

        @Required
        public AIShortcut setIcon(Image icon) {
            this.icon = icon;
            return this;
        }

        @Required
        public AIShortcut setInvokeNlpRequest(Nlp.InvokeNlpRequest invoke_nlp_request) {
            this.invoke_nlp_request = invoke_nlp_request;
            return this;
        }

        @Required
        public AIShortcut setPkgName(String pkg_name) {
            this.pkg_name = pkg_name;
            return this;
        }

        @Required
        public AIShortcut setText(String text) {
            this.text = text;
            return this;
        }

        public AIShortcut() {
        }

        /**
         * Fills the four required fields only, so bg_image and color stay empty.
         */
        public AIShortcut(String pkg_name, String text, Image icon, Nlp.InvokeNlpRequest invoke_nlp_request) {
            this.pkg_name = pkg_name;
            this.text = text;
            this.icon = icon;
            this.invoke_nlp_request = invoke_nlp_request;
        }
    }

    public static enum WikiEventType {
        @JsonEnumDefaultValue
        POLYSEMY(0), ENTITY(1);
        /**
         * The id is set per constant and is separate from ordinal(). Any code that needs the
         * numeric code must call getId().
         */
        private int id;

        private WikiEventType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * The fallback is OFFLINE, which is a real state rather than an unknown marker. An
     * unrecognised status therefore reads as OFFLINE.
     */
    public static enum VideoShowStatus {
        @JsonEnumDefaultValue
        OFFLINE(0), PRE_ONLINE(1), ONLINE(2), PRE_SALE(3), FINISHED(4), NOT_FINISHED(5);
        private int id;

        private VideoShowStatus(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum VideoLengthType {
        @JsonEnumDefaultValue
        LONG(0), SHORT(1);
        private int id;

        private VideoLengthType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum VideoActorRole {
        @JsonEnumDefaultValue
        DEFAULT(0), DIRECTOR(1), MAIN_ACTOR(2), ACTOR(3), PRODUCER(4);
        private int id;

        private VideoActorRole(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum TranslationType {
        @JsonEnumDefaultValue
        DICTIONARY(0), MACHINE(1);
        private int id;

        private TranslationType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Has only one constant, so every value, including an unrecognised one with the fallback
     * enabled, maps to TOP.
     */
    public static enum ToastPosition {
        @JsonEnumDefaultValue
        TOP(0);
        private int id;

        private ToastPosition(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum TimeType {
        @JsonEnumDefaultValue
        DATE(0), TIME(1);
        private int id;

        private TimeType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum TaskLoadType {
        @JsonEnumDefaultValue
        REFRESH(0), APPEND(1), QUIT(2);
        private int id;

        private TaskLoadType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * UNKNOWN has id -1 and comes first, which shifts the others by one. For example,
     * NBA_STANDINGS has ordinal 1 but id 0, and WORLD_CUP_BEST_GOALSCORERS has ordinal 4 but id 3.
     */
    public static enum TableType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), NBA_STANDINGS(0), WORLD_CUP_STANDINGS(1), WORLD_CUP_SQUAD_LISTS(2), WORLD_CUP_BEST_GOALSCORERS(3);
        private int id;

        private TableType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum SwitchPanelType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), DEFAULT(0), COUNTDOWN(1);
        private int id;

        private SwitchPanelType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum SportMatchStatus {
        @JsonEnumDefaultValue
        UNKNOWN(-1), NOT_STARTED(0), ON_GOING(1), FINISHED(2), IN_LIVE(3), LIVE_EXCEPTION(4);
        private int id;

        private SportMatchStatus(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum SmartHotelCategory {
        /**
         * The ids run 0 to 26 in declaration order, so here they match ordinal(). A constant
         * inserted in the middle must keep the later ids unchanged, or the codes shift.
         */
        @JsonEnumDefaultValue
        SUMMARY(0), WIFI(1), RESTAURANT(2), BREAKFAST(3), LOBBYBAR(4), GYM(5), COSMETIC(6), SHOPPING(7), ATM(8), BUSINESS(
                9), MEETING(10), PARKING(11), STADIUM(12), CHILDCARE(13), GARDEN(14), AROUND(15), POOL(16), WASH_HOUSE(
                17), CARDS_ROOM(18), FRONT_PHONE(19), CHECKOUT_TIME(20), COMPLAINT_PHONE(21), UMBRELLA_BORROW(
                22), TAKEOUT_COLLECT(23), DELIVERY_COLLECT(24), LEFT_LUGGAGE(25), LOCATION(26);
        private int id;

        private SmartHotelCategory(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum ShowOneCardType {
        @JsonEnumDefaultValue
        START(0), APPEND(1);
        private int id;

        private ShowOneCardType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * ACCURATE is the fallback, so an unrecognised hit level reads as an exact match.
     */
    public static enum SearchHitLevel {
        @JsonEnumDefaultValue
        ACCURATE(0), FALLBACK_OPT_INTENTION(1), FALLBACK_FUZZY(2), FALLBACK_LESS_SLOT(3), FALLBACK_RANDOM(4),
        HOT_RECOMMEND(5), ERROR_RANDOM(6);
        private int id;

        private SearchHitLevel(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum ResolveWordsType {
        @JsonEnumDefaultValue
        DETAILS(0), MORE_HOMOPHONES(1), TARGET(2);
        private int id;

        private ResolveWordsType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum QueryType {
        @JsonEnumDefaultValue
        SONG_SEARCH(0), SONG_RECOMMENDATION(1), TAG_SEARCH(2), ARTIST_SEARCH(3), OTHER(4);
        private int id;

        private QueryType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum QabotType {
        @JsonEnumDefaultValue
        WIKI(0), PARAGRAPH(1);
        private int id;

        private QabotType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum QabotParagraphType {
        @JsonEnumDefaultValue
        PARAGRAPH(0), PARAGRAPH_TURN(1);
        private int id;

        private QabotParagraphType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum QabotImageType {
        @JsonEnumDefaultValue
        SMALL(0), FULL(1);
        private int id;

        private QabotImageType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum PlayInfoType {
        /**
         * The fallback is UNKNOWN(-1), so ids from 0 upward sit one below their ordinals. JOKE,
         * for example, has ordinal 1 and id 0.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1), JOKE(0), POEM(1), MUSIC(2), STATION(3), VOICE_NEWS(4), SOUND(5), TRANSLATION(6);
        private int id;

        private PlayInfoType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum PlayInfoItemDisplayType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), HORIZONTAL(0), VERTICAL(1), VERTICAL_LESS(2), DETAIL_TITLE_CENTER(3);
        private int id;

        private PlayInfoItemDisplayType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum MessageSendType {
        @JsonEnumDefaultValue
        SINGLE(0), GROUP(1);
        private int id;

        private MessageSendType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum MessageSendDeviceType {
        @JsonEnumDefaultValue
        FAMILY(0), PERSONAL(1);
        private int id;

        private MessageSendDeviceType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum MessageSendDeviceCategory {
        @JsonEnumDefaultValue
        PHONE(0), SOUNDBOX(1), TV(2), PC(3), SOUNDBOX_APP(4);
        private int id;

        private MessageSendDeviceCategory(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum ListsType {
        @JsonEnumDefaultValue
        QABOT_COMPOSITION(0), POEM_VERSE(1);
        private int id;

        private ListsType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum ListsItemDisplayType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), RIGHT_IMAGE(0), LEFT_IMAGE(1), TEXT_ONLY(2);
        private int id;

        private ListsItemDisplayType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum KnowledgeType {
        @JsonEnumDefaultValue
        WORLDEST(0), WONDER_WHY(1);
        private int id;

        private KnowledgeType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Anniversary keeps its mixed case. By default Jackson matches enum names exactly, so
     * upper-casing it would stop an incoming "Anniversary" from matching. The ids run 0 to 18
     * after UNKNOWN(-1).
     */
    public static enum H5ParamType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), TRANSLATION(0), DICTIONARIES(1), TRANSLATION_V2(2), URL_ONLY(3), QABOT(4), WIKI_DETAIL(5), LISTS_DETAIL(
                6), VIDEO(7), RECIPE_DETAIL(8), RECIPE_LIST(9), COURSE_SCHEDULE(10), STATION(11), COMPOSITION(
                12), OPENPLATFORM(13), TRANSLATION_V3(14), DICTIONARY_TARGET(15), ASSIST_MEMO(16), Anniversary(
                17), FEIHUALING(18);
        private int id;

        private H5ParamType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum H5PageSource {
        @JsonEnumDefaultValue
        INNER(0), BAIDU_BAIKE(1);
        private int id;

        private H5PageSource(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum H5PageLoadType {
        @JsonEnumDefaultValue
        URL(0), DATA(1);
        private int id;

        private H5PageLoadType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum GradientOrientationType {
        @JsonEnumDefaultValue
        TOPRIGHT_BOTTOMLEFT(0), TOPLEFT_BOTTOMRIGHT(1), TOP_BOTTOM(2), LEFT_RIGHT(3);
        private int id;

        private GradientOrientationType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Has only COMPOSITION, so every value maps to it once the fallback is enabled.
     */
    public static enum GeneralUIType {
        @JsonEnumDefaultValue
        COMPOSITION(0);
        private int id;

        private GeneralUIType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum GeneralDisplayType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), BILLBOARD(0), MULTI_IMAGE_1(1), MULTI_IMAGE_2(2), ARROW_TO_RIGHT(3);
        private int id;

        private GeneralDisplayType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum DisplayMode {
        @JsonEnumDefaultValue
        SMALL(0), FULL(1);
        private int id;

        private DisplayMode(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum DisplayControlType {
        @JsonEnumDefaultValue
        UNKNOWN(-1), DISAPPEAR_BY_TTS_FINISHED(0), DISAPPEAR_BY_FIRST_AUDIO_FINISHED(1);
        private int id;

        private DisplayControlType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum DirectionDef {
        @JsonEnumDefaultValue
        UNKNOWN(-1), VERTICAL(0), HORIZONTAL(1);
        private int id;

        private DirectionDef(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum CalculatorType {
        @JsonEnumDefaultValue
        CALCULATE(0), EXCHANGE_RATE(1), UNIT_CONVERSION(2), DISCOUNT_CALCULATION(3), CAPITAL(4), RELATIVE(
                5), GUIDE(6), COMPUTE_TAX(7);
        private int id;

        private CalculatorType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum BackgroundColorType {
        @JsonEnumDefaultValue
        GRADIENT(0), PURE(1);
        private int id;

        private BackgroundColorType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum AttachmentType {
        @JsonEnumDefaultValue
        FEEDBACK(0), ADS(1);
        private int id;

        private AttachmentType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    public static enum AlarmOperation {
        /**
         * UNKNOWN(-1) is the fallback, so an unrecognised operation is never read as CREATE or
         * DELETE.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1), CREATE(0), QUERY(1), OPEN(2), CLOSE(3), PAUSE(4), PROCEED(5), DELETE(6), STOP(7);
        private int id;

        private AlarmOperation(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

}
