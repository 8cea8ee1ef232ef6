package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

/**
 * Holder for the template types. Only Stock, Stations, SingleButton, SportMatch and SmartHotels
 * implement InstructionPayload. The other nested classes are parts used inside them.
 */
public class Template {

    /**
     * Image is used as an icon, cover or cp across the payloads. description and sources are
     * marked required; launcher is optional.
     */
    public static class Image {
        @Required
        private String description;
        @Required
        private List<ImageSource> sources;
        private Optional<ImageLauncher> launcher = Optional.empty();

        public Image() { /* Nothing */ }

        /**
         * sources is kept by reference, not copied, so later edits to the caller's list show up
         * here.
         */
        public Image(String description, List<ImageSource> sources) {
            this.description = description;
            this.sources = sources;
        }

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
         * Optional fields are replaced with a new wrapper of the argument. The required setters in
         * these classes store the value bare, null included.
         */
        public Image setLauncher(ImageLauncher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        @Required
        public Image setSources(List<ImageSource> sources) {
            this.sources = sources;
            return this;
        }
    }

    public static class Button {
        @Required
        private String text;
        @Required
        private Launcher launcher;

        /**
         * Leaves text and launcher null; both are marked required.
         */
        public Button() { /* Nothing */ }

        public Button(String text, Launcher launcher) {
            this.text = text;
            this.launcher = launcher;
        }

        @Required
        public Launcher getLauncher() {
            return launcher;
        }

        @Required
        public String getText() {
            return text;
        }

        @Required
        public Button setLauncher(Launcher launcher) {
            this.launcher = launcher;
            return this;
        }

        @Required
        public Button setText(String text) {
            this.text = text;
            return this;
        }
    }

    public static class FacilityLocation {
        @Required
        private String location;
        private Optional<Image> icon = Optional.empty();

        public FacilityLocation() { /* Nothing */ }

        public FacilityLocation(String location) {
            this.location = location;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        @Required
        public String getLocation() {
            return location;
        }

        public FacilityLocation setIcon(Image icon) {
            this.icon = Optional.ofNullable(icon);
            return this;
        }

        @Required
        public FacilityLocation setLocation(String location) {
            this.location = location;
            return this;
        }
    }

    public static class FacilityTime {
        @Required
        private String time;
        private Optional<Image> icon = Optional.empty();

        public FacilityTime() { /* Nothing */ }

        public FacilityTime(String time) {
            this.time = time;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        @Required
        public String getTime() {
            return time;
        }

        /**
         * The parameter is named image, but it sets the icon field.
         */
        public FacilityTime setIcon(Image image) {
            this.icon = Optional.ofNullable(image);
            return this;
        }

        @Required
        public FacilityTime setTime(String time) {
            this.time = time;
            return this;
        }
    }

    /**
     * StockDetail has no required fields and declares no constructor, so only the implicit no-arg
     * one exists. Every field starts empty until its setter is called.
     */
    public static class StockDetail {
        private Optional<String> code = Optional.empty();
        private Optional<String> market = Optional.empty();
        private Optional<String> name = Optional.empty();
        /**
         * The prices and changes are Double values held in Optional, while the setters below take
         * primitive double. The field type and the parameter type differ on purpose of boxing, not
         * by mistake in a caller.
         */
        private Optional<Double> highest_price = Optional.empty();
        private Optional<Double> lowest_price = Optional.empty();
        private Optional<Double> close_price = Optional.empty();
        private Optional<Double> cur_price = Optional.empty();
        private Optional<Double> change_amount = Optional.empty();
        private Optional<Double> change_ratio = Optional.empty();

        public Optional<Double> getChangeAmount() {
            return change_amount;
        }

        public Optional<Double> getChangeRatio() {
            return change_ratio;
        }

        public Optional<Double> getClosePrice() {
            return close_price;
        }

        public Optional<String> getCode() {
            return code;
        }

        public Optional<Double> getCurPrice() {
            return cur_price;
        }

        public Optional<Double> getHighestPrice() {
            return highest_price;
        }

        public Optional<Double> getLowestPrice() {
            return lowest_price;
        }

        public Optional<String> getMarket() {
            return market;
        }

        public Optional<String> getName() {
            return name;
        }

        /**
         * @param change_amount the change_amount to set
         */
        public StockDetail setChangeAmount(double change_amount) {
            // The parameter is a primitive double, so autoboxing always hands ofNullable a
            // non-null Double. This setter cannot put change_amount back to empty, and NaN or
            // infinity is stored like any other value.
            this.change_amount = Optional.ofNullable(change_amount);
            return this;
        }

        /**
         * @param change_ratio the change_ratio to set
         */
        public StockDetail setChangeRatio(double change_ratio) {
            // Same as setChangeAmount: the primitive argument is boxed, so it is never null here.
            this.change_ratio = Optional.ofNullable(change_ratio);
            return this;
        }

        /**
         * @param close_price the close_price to set
         */
        public StockDetail setClosePrice(double close_price) {
            // Same as setChangeAmount: the primitive argument is boxed, so it is never null here.
            this.close_price = Optional.ofNullable(close_price);
            return this;
        }

        /**
         * @param code the code to set
         */
        public StockDetail setCode(String code) {
            // code is a String, so unlike the price setters, a null argument reaches ofNullable as
            // null.
            this.code = Optional.ofNullable(code);
            return this;
        }

        /**
         * @param cur_price the cur_price to set
         */
        public StockDetail setCurPrice(double cur_price) {
            // Same as setChangeAmount: the primitive argument is boxed, so it is never null here.
            this.cur_price = Optional.ofNullable(cur_price);
            return this;
        }

        /**
         * @param highest_price the highest_price to set
         */
        public StockDetail setHighestPrice(double highest_price) {
            // Same as setChangeAmount: the primitive argument is boxed, so it is never null here.
            this.highest_price = Optional.ofNullable(highest_price);
            return this;
        }

        /**
         * @param lowest_price the lowest_price to set
         */
        public StockDetail setLowestPrice(double lowest_price) {
            // Same as setChangeAmount: the primitive argument is boxed, so it is never null here.
            this.lowest_price = Optional.ofNullable(lowest_price);
            return this;
        }

        /**
         * @param market the market to set
         */
        public StockDetail setMarket(String market) {
            this.market = Optional.ofNullable(market);
            return this;
        }

        /**
         * @param name the name to set
         */
        public StockDetail setName(String name) {
            this.name = Optional.ofNullable(name);
            return this;
        }
    }

    public static class SmartHotelBaseInfo {
        private Optional<Image> icon = Optional.empty();
        @Required
        private String text;

        public SmartHotelBaseInfo() { /* Nothing */ }

        public SmartHotelBaseInfo(String text) {
            this.text = text;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        @Required
        public String getText() {
            return text;
        }

        public SmartHotelBaseInfo setIcon(Image icon) {
            this.icon = Optional.ofNullable(icon);
            return this;
        }

        @Required
        public SmartHotelBaseInfo setText(String text) {
            this.text = text;
            return this;
        }
    }

    public static class SportMatchMoment {
        @Required
        private String start_time;
        @Required
        private SportMatchStatus status;
        @Required
        private String event;
        @Required
        private String sub_event;
        private Optional<String> sub_event_stage = Optional.empty();
        private Optional<String> participants = Optional.empty();
        private Optional<String> group = Optional.empty();
        private Optional<Launcher> launcher = Optional.empty();

        public SportMatchMoment() { /* Nothing */ }

        /**
         * Fills the four required fields in the order start_time, status, event, sub_event. Three
         * of them are Strings, so swapping start_time, event or sub_event compiles silently. The
         * optional fields stay empty.
         */
        public SportMatchMoment(String start_time, SportMatchStatus status,
                                String event, String sub_event) {
            this.start_time = start_time;
            this.status = status;
            this.event = event;
            this.sub_event = sub_event;
        }

        @Required
        public String getEvent() {
            return event;
        }

        public Optional<String> getGroup() {
            return group;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<String> getParticipants() {
            return participants;
        }

        @Required
        public String getStartTime() {
            return start_time;
        }

        @Required
        public SportMatchStatus getStatus() {
            return status;
        }

        @Required
        public String getSubEvent() {
            return sub_event;
        }

        public Optional<String> getSubEventStage() {
            return sub_event_stage;
        }

        @Required
        public SportMatchMoment setEvent(String event) {
            this.event = event;
            return this;
        }

        public SportMatchMoment setGroup(String group) {
            this.group = Optional.ofNullable(group);
            return this;
        }

        public SportMatchMoment setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        public SportMatchMoment setParticipants(String participants) {
            this.participants = Optional.ofNullable(participants);
            return this;
        }

        @Required
        public SportMatchMoment setStartTime(String start_time) {
            this.start_time = start_time;
            return this;
        }

        @Required
        public SportMatchMoment setStatus(SportMatchStatus status) {
            this.status = status;
            return this;
        }

        @Required
        public SportMatchMoment setSubEvent(String sub_event) {
            this.sub_event = sub_event;
            return this;
        }

        /**
         * The parameter is camelCase while the field is snake_case; the getter is
         * getSubEventStage.
         */
        public SportMatchMoment setSubEventStage(String subEventStage) {
            this.sub_event_stage = Optional.ofNullable(subEventStage);
            return this;
        }
    }

    public static class SportMatchSchedule {
        @Required
        private String date;
        /**
         * moments is held by reference. An empty list is stored as-is and is distinct from null,
         * which the no-arg constructor leaves.
         */
        @Required
        private List<SportMatchMoment> moments;

        public SportMatchSchedule() { /* Nothing */ }

        public SportMatchSchedule(String date, List<SportMatchMoment> moments) {
            this.date = date;
            this.moments = moments;
        }

        @Required
        public String getDate() {
            return date;
        }

        @Required
        public List<SportMatchMoment> getMoments() {
            return moments;
        }

        @Required
        public SportMatchSchedule setDate(String date) {
            this.date = date;
            return this;
        }

        @Required
        public SportMatchSchedule setMoments(List<SportMatchMoment> moments) {
            this.moments = moments;
            return this;
        }
    }

    /**
     * All six values are marked required, but no relation among them is checked here. For example,
     * rank 1, gold 3, silver 2, bronze 1 with total 5 is stored exactly as passed. The no-arg
     * constructor leaves the ints at 0 and country null.
     */
    public static class SportMatchMedalRank {
        @Required
        private String country;
        @Required
        private int rank;
        @Required
        private int total;
        @Required
        private int gold;
        @Required
        private int silver;
        @Required
        private int bronze;

        public SportMatchMedalRank() { /* Nothing */ }

        public SportMatchMedalRank(String country, int rank, int total, int gold, int silver, int bronze) {
            this.country = country;
            this.rank = rank;
            this.total = total;
            this.gold = gold;
            this.silver = silver;
            this.bronze = bronze;
        }

        @Required
        public int getBronze() {
            return bronze;
        }

        @Required
        public String getCountry() {
            return country;
        }

        @Required
        public int getGold() {
            return gold;
        }

        @Required
        public int getRank() {
            return rank;
        }

        @Required
        public int getSilver() {
            return silver;
        }

        @Required
        public int getTotal() {
            return total;
        }

        @Required
        public SportMatchMedalRank setBronze(int bronze) {
            this.bronze = bronze;
            return this;
        }

        @Required
        public SportMatchMedalRank setCountry(String country) {
            this.country = country;
            return this;
        }

        @Required
        public SportMatchMedalRank setGold(int gold) {
            this.gold = gold;
            return this;
        }

        @Required
        public SportMatchMedalRank setRank(int rank) {
            this.rank = rank;
            return this;
        }

        @Required
        public SportMatchMedalRank setSilver(int silver) {
            this.silver = silver;
            return this;
        }

        @Required
        public SportMatchMedalRank setTotal(int total) {
            this.total = total;
            return this;
        }
    }

    /**
     * Stock
     *
     */
    @NamespaceName(name = "Stock", namespace = "Template")
    public static class Stock implements InstructionPayload {
        /**
         * Stock is a payload whose NamespaceName is given as the literals "Stock" and "Template",
         * so renaming the class leaves that identifier unchanged. stocks is the only required
         * field.
         */
        @Required
        private List<StockDetail> stocks;
        private Optional<Launcher> intent = Optional.empty();
        private Optional<String> tip = Optional.empty();
        /**
         * Exposed as getH5Url and setH5Url; the setter's parameter is named url.
         */
        private Optional<String> h5_url = Optional.empty();
        private Optional<Image> skill_icon = Optional.empty();

        public Stock() { /* Nothing */ }

        public Stock(List<StockDetail> stocks) {
            this.stocks = stocks;
        }

        public Optional<String> getH5Url() {
            return h5_url;
        }

        public Optional<Launcher> getIntent() {
            return intent;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        @Required
        public List<StockDetail> getStocks() {
            return stocks;
        }

        public Optional<String> getTip() {
            return tip;
        }

        public Stock setH5Url(String url) {
            this.h5_url = Optional.ofNullable(url);
            return this;
        }

        public Stock setIntent(Launcher intent) {
            this.intent = Optional.ofNullable(intent);
            return this;
        }

        public Stock setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.ofNullable(skill_icon);
            return this;
        }

        @Required
        public Stock setStocks(List<StockDetail> stocks) {
            this.stocks = stocks;
            return this;
        }

        public Stock setTip(String tip) {
            this.tip = Optional.ofNullable(tip);
            return this;
        }
    }

    public static class StationItem {
        @Required
        private String id;
        @Required
        private String ai_album_id;
        @Required
        private String album_name;
        private Optional<String> category = Optional.empty();
        @Required
        private String origin;
        @Required
        private String chinese_name;
        /**
         * episode_num and payment are primitives, so when unset they read as 0 and false rather
         * than missing. A reader cannot tell "not given" from a real 0 or false.
         */
        @Required
        private int episode_num;
        private Optional<Image> album_cover = Optional.empty();
        @Required
        private boolean payment;

        public StationItem() { /* Nothing */ }

        /**
         * Takes the seven required fields in this order. Five of them are Strings, so swapping two
         * of them still compiles. category and album_cover stay empty until set.
         */
        public StationItem(String id, String ai_album_id, String album_name, String origin, String chinese_name,
                           int episode_num,
                           boolean payment) {
            this.id = id;
            this.ai_album_id = ai_album_id;
            this.album_name = album_name;
            this.origin = origin;
            this.chinese_name = chinese_name;
            this.episode_num = episode_num;
            this.payment = payment;
        }

        @Required
        public String getAiAlbumId() {
            return ai_album_id;
        }

        public Optional<Image> getAlbumCover() {
            return album_cover;
        }

        @Required
        public String getAlbumName() {
            return album_name;
        }

        public Optional<String> getCategory() {
            return category;
        }

        @Required
        public String getChineseName() {
            return chinese_name;
        }

        @Required
        public int getEpisodeNum() {
            return episode_num;
        }

        @Required
        public String getId() {
            return id;
        }

        @Required
        public String getOrigin() {
            return origin;
        }

        @Required
        public boolean isPayment() {
            return payment;
        }

        @Required
        public StationItem setAiAlbumId(String ai_album_id) {
            this.ai_album_id = ai_album_id;
            return this;
        }

        public StationItem setAlbumCover(Image album_cover) {
            this.album_cover = Optional.ofNullable(album_cover);
            return this;
        }

        @Required
        public StationItem setAlbumName(String album_name) {
            this.album_name = album_name;
            return this;
        }

        public StationItem setCategory(String category) {
            this.category = Optional.ofNullable(category);
            return this;
        }

        @Required
        public StationItem setChineseName(String chinese_name) {
            this.chinese_name = chinese_name;
            return this;
        }

        @Required
        public StationItem setEpisodeNum(int episode_num) {
            this.episode_num = episode_num;
            return this;
        }

        @Required
        public StationItem setId(String id) {
            this.id = id;
            return this;
        }

        @Required
        public StationItem setOrigin(String origin) {
            this.origin = origin;
            return this;
        }

        @Required
        public StationItem setPayment(boolean payment) {
            this.payment = payment;
            return this;
        }
    }

    public static class SmartHotelSummary {
        private Optional<Image> icon = Optional.empty();
        @Required
        private String content;
        private Optional<SmartHotelWifi> wifi = Optional.empty();
        /**
         * Optional wrapping a List. Empty means no list was given, which differs from a present
         * but empty list.
         */
        private Optional<List<SmartHotelBaseInfo>> base_infos = Optional.empty();

        public SmartHotelSummary() { /* Nothing */ }

        public SmartHotelSummary(String content) {
            this.content = content;
        }

        public Optional<List<SmartHotelBaseInfo>> getBaseInfos() {
            return base_infos;
        }

        @Required
        public String getContent() {
            return content;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        public Optional<SmartHotelWifi> getWifi() {
            return wifi;
        }

        public SmartHotelSummary setBaseInfos(List<SmartHotelBaseInfo> base_infos) {
            this.base_infos = Optional.ofNullable(base_infos);
            return this;
        }

        @Required
        public SmartHotelSummary setContent(String content) {
            this.content = content;
            return this;
        }

        public SmartHotelSummary setIcon(Image icon) {
            this.icon = Optional.ofNullable(icon);
            return this;
        }

        public SmartHotelSummary setWifi(SmartHotelWifi wifi) {
            this.wifi = Optional.ofNullable(wifi);
            return this;
        }
    }

    public static class SmartHotelFacility {
        @Required
        private String name;
        private Optional<Image> image = Optional.empty();
        private Optional<FacilityLocation> location = Optional.empty();
        private Optional<FacilityTime> time = Optional.empty();
        private Optional<String> desc = Optional.empty();

        public SmartHotelFacility() { /* Nothing */ }

        public SmartHotelFacility(String name) {
            this.name = name;
        }

        public Optional<String> getDesc() {
            return desc;
        }

        public Optional<Image> getImage() {
            return image;
        }

        public Optional<FacilityLocation> getLocation() {
            return location;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<FacilityTime> getTime() {
            return time;
        }

        public SmartHotelFacility setDesc(String desc) {
            this.desc = Optional.ofNullable(desc);
            return this;
        }

        public SmartHotelFacility setImage(Image image) {
            this.image = Optional.ofNullable(image);
            return this;
        }

        public SmartHotelFacility setLocation(FacilityLocation location) {
            this.location = Optional.ofNullable(location);
            return this;
        }

        @Required
        public SmartHotelFacility setName(String name) {
            this.name = name;
            return this;
        }

        public SmartHotelFacility setTime(FacilityTime time) {
            this.time = Optional.ofNullable(time);
            return this;
        }
    }

    /**
     * No required fields and no declared constructor. Every field starts empty and is filled only
     * through the setters.
     */
    public static class SmartHotel {
        private Optional<String> name = Optional.empty();
        private Optional<Image> image = Optional.empty();
        /**
         * summary and category are deprecated but still readable and writable. SmartHotel also has
         * its own base_infos, which is a separate list from the one inside SmartHotelSummary.
         * Setting one does not fill the other.
         */
        @Deprecated
        private Optional<SmartHotelSummary> summary = Optional.empty();
        private Optional<List<SmartHotelFacility>> facilities = Optional.empty();
        @Deprecated
        private Optional<SmartHotelCategory> category = Optional.empty();
        private Optional<List<SmartHotelBaseInfo>> base_infos = Optional.empty();

        public Optional<List<SmartHotelBaseInfo>> getBaseInfos() {
            return base_infos;
        }

        @Deprecated
        public Optional<SmartHotelCategory> getCategory() {
            return category;
        }

        public Optional<List<SmartHotelFacility>> getFacilities() {
            return facilities;
        }

        public Optional<Image> getImage() {
            return image;
        }

        public Optional<String> getName() {
            return name;
        }

        @Deprecated
        public Optional<SmartHotelSummary> getSummary() {
            return summary;
        }

        public SmartHotel setBaseInfos(List<SmartHotelBaseInfo> base_infos) {
            this.base_infos = Optional.ofNullable(base_infos);
            return this;
        }

        @Deprecated
        public SmartHotel setCategory(SmartHotelCategory category) {
            this.category = Optional.ofNullable(category);
            return this;
        }

        public SmartHotel setFacilities(List<SmartHotelFacility> facilities) {
            this.facilities = Optional.ofNullable(facilities);
            return this;
        }

        public SmartHotel setImage(Image image) {
            this.image = Optional.ofNullable(image);
            return this;
        }

        public SmartHotel setName(String name) {
            this.name = Optional.ofNullable(name);
            return this;
        }

        @Deprecated
        public SmartHotel setSummary(SmartHotelSummary summary) {
            this.summary = Optional.ofNullable(summary);
            return this;
        }
    }

    public static class SmartHotelWifi {
        @Required
        private String wifi;
        private Optional<Image> icon = Optional.empty();

        public SmartHotelWifi() { /* Nothing */ }

        public SmartHotelWifi(String wifi) {
            this.wifi = wifi;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        @Required
        public String getWifi() {
            return wifi;
        }

        public SmartHotelWifi setIcon(Image icon) {
            this.icon = Optional.ofNullable(icon);
            return this;
        }

        @Required
        public SmartHotelWifi setWifi(String wifi) {
            this.wifi = wifi;
            return this;
        }
    }

    /**
     * The ids are not ordinals. UNKNOWN has ordinal 0 but id -1, and NOT_STARTED has ordinal 1 but
     * id 0. Code that stores or compares the numeric form must use getId(). Inserting a constant
     * in the middle shifts ordinals without changing any id.
     */
    public enum SportMatchStatus {
        /**
         * Jackson maps an unrecognised name to this constant only when
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is enabled on the mapper. Without that
         * feature an unknown name still fails to read. Keep exactly one constant annotated.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1), /*未知赛程的状态*/
        NOT_STARTED(0), /*赛程未开始*/
        ON_GOING(1),  /*赛程进行中*/
        FINISHED(2),  /*赛程已结束*/
        IN_LIVE(3),  /*比赛正在直播*/
        LIVE_EXCEPTION(4),  /*直播异常*/
        ;

        /**
         * The id is set only by the constructor and has no setter, so each constant's id is fixed.
         */
        private int id;
        SportMatchStatus(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Stations
     *
     */
    @NamespaceName(name = "Stations", namespace = "Template")
    public static class Stations implements InstructionPayload {
        /**
         * Stations is a payload named "Stations" in namespace "Template" by literal strings. items
         * is required and is kept by reference; skill_icon and title start empty.
         */
        @Required
        private List<StationItem> items;
        private Optional<Image> skill_icon = Optional.empty();
        private Optional<String> title = Optional.empty();

        public Stations() { /* Nothing */ }

        public Stations(List<StationItem> items) {
            this.items = items;
        }

        @Required
        public List<StationItem> getItems() {
            return items;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        public Optional<String> getTitle() {
            return title;
        }

        @Required
        public Stations setItems(List<StationItem> items) {
            this.items = items;
            return this;
        }

        public Stations setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.ofNullable(skill_icon);
            return this;
        }

        public Stations setTitle(String title) {
            this.title = Optional.ofNullable(title);
            return this;
        }
    }

    /**
     * SingleButton
     *
     */
    @NamespaceName(name = "SingleButton", namespace = "Template")
    public static class SingleButton implements InstructionPayload {
        /**
         * SingleButton is a payload named "SingleButton" in namespace "Template". The
         * single-argument constructor sets button; the no-arg constructor leaves it null.
         */
        @Required
        private Button button;
        private Optional<Image> skill_icon = Optional.empty();

        public SingleButton() { /* Nothing */ }

        public SingleButton(Button button) {
            this.button = button;
        }

        @Required
        public Button getButton() {
            return button;
        }

        public Optional<Image> getSkillIcon() {
            return skill_icon;
        }

        @Required
        public SingleButton setButton(Button button) {
            this.button = button;
            return this;
        }

        public SingleButton setSkillIcon(Image skill_icon) {
            this.skill_icon = Optional.ofNullable(skill_icon);
            return this;
        }
    }

    /**
     * SportMatch
     *
     */
    @NamespaceName(name = "SportMatch", namespace = "Template")
    public static class SportMatch implements InstructionPayload {
        /**
         * SportMatch is a payload named "SportMatch" in namespace "Template". Both name and cp are
         * required; neither constructor touches schedule, medal_ranks or launcher, which start
         * empty.
         */
        @Required
        private String name;
        @Required
        private Image cp;
        /**
         * As with the other list fields, empty means not given, while a present empty list is a
         * distinct value.
         */
        private Optional<List<SportMatchSchedule>> schedule = Optional.empty();
        private Optional<List<SportMatchMedalRank>> medal_ranks = Optional.empty();
        private Optional<Launcher> launcher = Optional.empty();

        public SportMatch() { /* Nothing */ }

        public SportMatch(String name, Image cp) {
            this.name = name;
            this.cp = cp;
        }

        @Required
        public Image getCp() {
            return cp;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<List<SportMatchMedalRank>> getMedalRanks() {
            return medal_ranks;
        }

        @Required
        public String getName() {
            return name;
        }

        public Optional<List<SportMatchSchedule>> getSchedule() {
            return schedule;
        }

        @Required
        public SportMatch setCp(Image cp) {
            this.cp = cp;
            return this;
        }

        public SportMatch setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        public SportMatch setMedalRanks(List<SportMatchMedalRank> medal_ranks) {
            this.medal_ranks = Optional.ofNullable(medal_ranks);
            return this;
        }

        @Required
        public SportMatch setName(String name) {
            this.name = name;
            return this;
        }

        public SportMatch setSchedule(List<SportMatchSchedule> schedule) {
            this.schedule = Optional.ofNullable(schedule);
            return this;
        }
    }

    /**
     * SmartHotels
     *
     */
    @NamespaceName(name = "SmartHotels", namespace = "Template")
    public static class SmartHotels implements InstructionPayload {
        /**
         * SmartHotels is a payload named "SmartHotels" in namespace "Template". hotels is its only
         * field and is kept by reference. Each SmartHotel in it may have every field empty, since
         * SmartHotel has no required fields.
         */
        @Required
        private List<SmartHotel> hotels;

        public SmartHotels() { /* Nothing */ }

        public SmartHotels(List<SmartHotel> hotels) {
            this.hotels = hotels;
        }

        @Required
        public List<SmartHotel> getHotels() {
            return hotels;
        }

        @Required
        public SmartHotels setHotels(List<SmartHotel> hotels) {
            this.hotels = hotels;
            return this;
        }
    }

}
