package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

/**
 * Holds the template payload types and the value types they are built from. Every nested class is
 * static, so each is created without a Template instance.
 */
public class Template {

    /**
     * Both titles are required. The no-arg constructor leaves them null, so a caller using it must
     * set both before the object is complete.
     */
    public static class Title {

        /**
         * Required is placed on the field, its getter and its setter. Making a field optional
         * means changing all three and switching the type to Optional, as the launcher field below
         * does.
         */
        @Required
        private String main_title;

        @Required
        private String sub_title;

        /**
         * Starts as an empty Optional rather than null, and is reassigned only through
         * setLauncher.
         */
        private Optional<Launcher> launcher = Optional.empty();

        public Title() {}

        public Title(String mainTitle, String subTitle) {
            this.main_title = mainTitle;
            this.sub_title = subTitle;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public String getMainTitle() {
            return main_title;
        }

        @Required
        public String getSubTitle() {
            return sub_title;
        }

        /**
         * The launcher is wrapped with ofNullable instead of being stored bare, so the field stays
         * an Optional. Returns this so that setters can be chained.
         */
        public Title setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        @Required
        public Title setMainTitle(String mainTitle) {
            this.main_title = mainTitle;
            return this;
        }

        @Required
        public Title setSubTitle(String subTitle) {
            this.sub_title = subTitle;
            return this;
        }
    }

    /**
     * The name is required and the identifier is optional. The one-argument constructor fills only
     * the required part.
     */
    public static class LocalTarget {

        @Required
        private String name;

        private Optional<String> identifier = Optional.empty();

        public LocalTarget() {}

        public LocalTarget(String name) {
            this.name = name;
        }

        public Optional<String> getIdentifier() {
            return identifier;
        }

        @Required
        public String getName() {
            return name;
        }

        public LocalTarget setIdentifier(String identifier) {
            this.identifier = Optional.ofNullable(identifier);
            return this;
        }

        @Required
        public LocalTarget setName(String name) {
            this.name = name;
            return this;
        }
    }

    /**
     * The description and sources are required, and the launcher is optional.
     */
    public static class Image {

        @Required
        private String description;

        @Required
        private List<ImageSource> sources;

        /**
         * Uses ImageLauncher, not the Launcher type the other classes here use.
         */
        private Optional<ImageLauncher> launcher = Optional.empty();

        public Image() {}

        /**
         * The list is stored as given, not copied. Later changes the caller makes to it show
         * through getSources.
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

        public Image setLauncher(ImageLauncher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        @Required
        public Image setSources(List<ImageSource> sources) {
            // The list is kept by reference, the same as in the constructor.
            this.sources = sources;
            return this;
        }
    }

    /**
     * The no-arg constructor leaves min and latest at 0, so a 0 cannot be told apart from a value
     * that was never set. Nothing here checks that min is at most latest.
     */
    public static class AppVersion {

        @Required
        private int min;

        @Required
        private int latest;

        private Optional<String> version_name = Optional.empty();

        public AppVersion() {}

        public AppVersion(int min, int latest) {
            this.min = min;
            this.latest = latest;
        }

        @Required
        public int getLatest() {
            return latest;
        }

        @Required
        public int getMin() {
            return min;
        }

        public Optional<String> getVersionName() {
            return version_name;
        }

        @Required
        public AppVersion setLatest(int latest) {
            this.latest = latest;
            return this;
        }

        @Required
        public AppVersion setMin(int min) {
            this.min = min;
            return this;
        }

        /**
         * The parameter is named version, but it fills version_name, not a field called version.
         */
        public AppVersion setVersionName(String version) {
            this.version_name = Optional.ofNullable(version);
            return this;
        }
    }

    /**
     * Name, package name and icon are required, and the constructor takes exactly those three.
     * Every other field starts empty.
     */
    public static class AndroidApp {

        @Required
        private String name;

        @Required
        private String pkg_name;

        @Required
        private Image icon;

        /**
         * Integer caps apk_size at 2147483647, while app_size and downloads use Long.
         */
        private Optional<Integer> apk_size = Optional.empty();

        private Optional<Long> app_size = Optional.empty();

        private Optional<Float> rating_score = Optional.empty();

        private Optional<String> slogan = Optional.empty();

        private Optional<Long> downloads = Optional.empty();

        private Optional<String> developer = Optional.empty();

        private Optional<String> tag = Optional.empty();

        private Optional<AppVersion> version = Optional.empty();

        private Optional<Launcher> privacy = Optional.empty();

        private Optional<Launcher> auth = Optional.empty();

        public AndroidApp() {}

        public AndroidApp(String name, String pkgName, Image icon) {
            this.name = name;
            this.pkg_name = pkgName;
            this.icon = icon;
        }

        public Optional<Integer> getApkSize() {
            return apk_size;
        }

        public Optional<Long> getAppSize() {
            return app_size;
        }

        public Optional<Launcher> getAuth() {
            return auth;
        }

        public Optional<String> getDeveloper() {
            return developer;
        }

        public Optional<Long> getDownloads() {
            return downloads;
        }

        @Required
        public Image getIcon() {
            return icon;
        }

        @Required
        public String getName() {
            return name;
        }

        @Required
        public String getPkgName() {
            return pkg_name;
        }

        public Optional<Launcher> getPrivacy() {
            return privacy;
        }

        public Optional<Float> getRatingScore() {
            return rating_score;
        }

        public Optional<String> getSlogan() {
            return slogan;
        }

        public Optional<String> getTag() {
            return tag;
        }

        public Optional<AppVersion> getVersion() {
            return version;
        }

        /**
         * The int argument is boxed and so is never null, which means apk_size carries a value
         * once this has been called. No setter returns it to empty.
         */
        public AndroidApp setApkSize(int apkSize) {
            this.apk_size = Optional.ofNullable(apkSize);
            return this;
        }

        /**
         * The long is boxed and never null, so app_size stays filled after this call.
         */
        public AndroidApp setAppSize(long appSize) {
            this.app_size = Optional.ofNullable(appSize);
            return this;
        }

        public AndroidApp setAuth(Launcher auth) {
            this.auth = Optional.ofNullable(auth);
            return this;
        }

        public AndroidApp setDeveloper(String developer) {
            this.developer = Optional.ofNullable(developer);
            return this;
        }

        /**
         * Boxed from a long, so downloads cannot be cleared through this setter.
         */
        public AndroidApp setDownloads(long downloads) {
            this.downloads = Optional.ofNullable(downloads);
            return this;
        }

        @Required
        public AndroidApp setIcon(Image icon) {
            this.icon = icon;
            return this;
        }

        @Required
        public AndroidApp setName(String name) {
            this.name = name;
            return this;
        }

        @Required
        public AndroidApp setPkgName(String pkgName) {
            this.pkg_name = pkgName;
            return this;
        }

        public AndroidApp setPrivacy(Launcher privacy) {
            this.privacy = Optional.ofNullable(privacy);
            return this;
        }

        /**
         * Boxed from a float, so rating_score stays filled after this call.
         */
        public AndroidApp setRatingScore(float ratingScore) {
            this.rating_score = Optional.ofNullable(ratingScore);
            return this;
        }

        public AndroidApp setSlogan(String slogan) {
            this.slogan = Optional.ofNullable(slogan);
            return this;
        }

        public AndroidApp setTag(String tag) {
            this.tag = Optional.ofNullable(tag);
            return this;
        }

        public AndroidApp setVersion(AppVersion version) {
            this.version = Optional.ofNullable(version);
            return this;
        }
    }

    /**
     * Time and date are required Strings, and their format is not checked here.
     */
    public static class AlarmDisplay {

        @Required
        private String time;

        @Required
        private String date;

        private Optional<String> weekday = Optional.empty();

        /**
         * A plain String, while the circle field of AlarmItem is an Alerts.AlertCircleType. The
         * two are unrelated fields.
         */
        private Optional<String> circle = Optional.empty();

        public AlarmDisplay() {}

        public AlarmDisplay(String time, String date) {
            this.time = time;
            this.date = date;
        }

        public Optional<String> getCircle() {
            return circle;
        }

        @Required
        public String getDate() {
            return date;
        }

        @Required
        public String getTime() {
            return time;
        }

        public Optional<String> getWeekday() {
            return weekday;
        }

        public AlarmDisplay setCircle(String circle) {
            this.circle = Optional.ofNullable(circle);
            return this;
        }

        @Required
        public AlarmDisplay setDate(String date) {
            this.date = date;
            return this;
        }

        @Required
        public AlarmDisplay setTime(String time) {
            this.time = time;
            return this;
        }

        public AlarmDisplay setWeekday(String weekday) {
            this.weekday = Optional.ofNullable(weekday);
            return this;
        }
    }

    /**
     * Only id, type and datetime are required, and the constructor takes exactly those. The other
     * seventeen fields start empty.
     */
    public static class AlarmItem {

        @Required
        private String id;

        @Required
        private Alerts.AlertType type;

        @Required
        private String datetime;

        private Optional<AlarmDisplay> display = Optional.empty();

        private Optional<String> circle_rule = Optional.empty();

        private Optional<Alerts.AlertStatus> status = Optional.empty();

        private Optional<String> time_reminder = Optional.empty();

        private Optional<Integer> advance_reminder = Optional.empty();

        private Optional<Integer> repeat_ringing = Optional.empty();

        private Optional<String> event = Optional.empty();

        private Optional<Alerts.Ringtone> ringtone = Optional.empty();

        /**
         * Stored apart from circle_rule and circle_extra, and nothing here keeps the three
         * consistent.
         */
        private Optional<Alerts.AlertCircleType> circle = Optional.empty();

        private Optional<String> reminder = Optional.empty();

        private Optional<String> circle_extra = Optional.empty();

        private Optional<String> offset = Optional.empty();

        private Optional<LocalTarget> target = Optional.empty();

        private Optional<Launcher> launcher = Optional.empty();

        private Optional<Image> icon = Optional.empty();

        private Optional<Alerts.ExamItemType> exam_item_type = Optional.empty();

        /**
         * A String like datetime, with no check that it falls after datetime.
         */
        private Optional<String> end_datetime = Optional.empty();

        public AlarmItem() {}

        public AlarmItem(String id, Alerts.AlertType type, String datetime) {
            this.id = id;
            this.type = type;
            this.datetime = datetime;
        }

        public Optional<Integer> getAdvanceReminder() {
            return advance_reminder;
        }

        public Optional<Alerts.AlertCircleType> getCircle() {
            return circle;
        }

        public Optional<String> getCircleExtra() {
            return circle_extra;
        }

        public Optional<String> getCircleRule() {
            return circle_rule;
        }

        @Required
        public String getDatetime() {
            return datetime;
        }

        public Optional<AlarmDisplay> getDisplay() {
            return display;
        }

        public Optional<String> getEndDatetime() {
            return end_datetime;
        }

        public Optional<String> getEvent() {
            return event;
        }

        public Optional<Alerts.ExamItemType> getExamItemType() {
            return exam_item_type;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        @Required
        public String getId() {
            return id;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<String> getOffset() {
            return offset;
        }

        public Optional<String> getReminder() {
            return reminder;
        }

        public Optional<Integer> getRepeatRinging() {
            return repeat_ringing;
        }

        public Optional<Alerts.Ringtone> getRingtone() {
            return ringtone;
        }

        public Optional<Alerts.AlertStatus> getStatus() {
            return status;
        }

        public Optional<LocalTarget> getTarget() {
            return target;
        }

        public Optional<String> getTimeReminder() {
            return time_reminder;
        }

        @Required
        public Alerts.AlertType getType() {
            return type;
        }

        /**
         * Boxed from an int, so advance_reminder cannot be set back to empty here.
         */
        public AlarmItem setAdvanceReminder(int advanceReminder) {
            this.advance_reminder = Optional.ofNullable(advanceReminder);
            return this;
        }

        public AlarmItem setCircle(Alerts.AlertCircleType circle) {
            this.circle = Optional.ofNullable(circle);
            return this;
        }

        public AlarmItem setCircleExtra(String circleExtra) {
            this.circle_extra = Optional.ofNullable(circleExtra);
            return this;
        }

        public AlarmItem setCircleRule(String circleRule) {
            this.circle_rule = Optional.ofNullable(circleRule);
            return this;
        }

        @Required
        public AlarmItem setDatetime(String datetime) {
            this.datetime = datetime;
            return this;
        }

        public AlarmItem setDisplay(AlarmDisplay display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        public AlarmItem setEndDatetime(String endDatetime) {
            this.end_datetime = Optional.ofNullable(endDatetime);
            return this;
        }

        public AlarmItem setEvent(String event) {
            this.event = Optional.ofNullable(event);
            return this;
        }

        public AlarmItem setExamItemType(Alerts.ExamItemType examItemType) {
            exam_item_type = Optional.ofNullable(examItemType);
            return this;
        }

        public AlarmItem setIcon(Image icon) {
            this.icon = Optional.ofNullable(icon);
            return this;
        }

        @Required
        public AlarmItem setId(String id) {
            this.id = id;
            return this;
        }

        public AlarmItem setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        public AlarmItem setOffset(String offset) {
            this.offset = Optional.ofNullable(offset);
            return this;
        }

        public AlarmItem setReminder(String reminder) {
            this.reminder = Optional.ofNullable(reminder);
            return this;
        }

        /**
         * Boxed from an int, so repeat_ringing cannot be set back to empty here.
         */
        public AlarmItem setRepeatRinging(int repeatRinging) {
            this.repeat_ringing = Optional.ofNullable(repeatRinging);
            return this;
        }

        public AlarmItem setRingtone(Alerts.Ringtone ringtone) {
            this.ringtone = Optional.ofNullable(ringtone);
            return this;
        }

        public AlarmItem setStatus(Alerts.AlertStatus status) {
            this.status = Optional.ofNullable(status);
            return this;
        }

        public AlarmItem setTarget(LocalTarget target) {
            this.target = Optional.ofNullable(target);
            return this;
        }

        public AlarmItem setTimeReminder(String timeReminder) {
            this.time_reminder = Optional.ofNullable(timeReminder);
            return this;
        }

        @Required
        public AlarmItem setType(Alerts.AlertType type) {
            this.type = type;
            return this;
        }
    }

    /**
     * A top-level instruction payload registered as name Alarm under namespace Template. The
     * operation and the items are required.
     */
    @NamespaceName(name = "Alarm", namespace = "Template")
    public static class Alarm implements InstructionPayload {

        @Required
        private AlarmOperation operation;

        /**
         * Stored as passed, not copied. An empty list is accepted.
         */
        @Required
        private List<AlarmItem> items;

        /**
         * Payload-level icon and launcher, independent of the icon and launcher each AlarmItem may
         * carry.
         */
        private Optional<Image> icon = Optional.empty();

        private Optional<Launcher> launcher = Optional.empty();

        public Alarm() {}

        /**
         * The list is kept by reference, so later changes the caller makes to it affect this
         * payload.
         */
        public Alarm(AlarmOperation op, List<AlarmItem> items) {
            this.operation = op;
            this.items = items;
        }

        public Optional<Image> getIcon() {
            return icon;
        }

        @Required
        public List<AlarmItem> getItems() {
            return items;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        @Required
        public AlarmOperation getOperation() {
            return operation;
        }

        public Alarm setIcon(Image icon) {
            this.icon = Optional.ofNullable(icon);
            return this;
        }

        @Required
        public Alarm setItems(List<AlarmItem> items) {
            this.items = items;
            return this;
        }

        public Alarm setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        @Required
        public Alarm setOperation(AlarmOperation operation) {
            this.operation = operation;
            return this;
        }
    }

    /**
     * All three fields are required and none is an Optional. The no-arg constructor leaves them
     * null until they are set.
     */
    public static class AdsAttachment {

        @Required
        private String tag;

        @Required
        private Image image;

        @Required
        private Launcher img_launcher;

        public AdsAttachment() {}

        /**
         * The parameter order (image, launcher, tag) differs from the field order (tag, image,
         * img_launcher). Positional callers must follow the constructor, not the field list.
         */
        public AdsAttachment(Image image, Launcher launcher, String tag) {
            this.image = image;
            this.img_launcher = launcher;
            this.tag = tag;
        }

        @Required
        public Image getImage() {
            return image;
        }

        @Required
        public Launcher getImgLauncher() {
            return img_launcher;
        }

        @Required
        public String getTag() {
            return tag;
        }

        @Required
        public AdsAttachment setImage(Image image) {
            this.image = image;
            return this;
        }

        @Required
        public AdsAttachment setImgLauncher(Launcher launcher) {
            this.img_launcher = launcher;
            return this;
        }

        @Required
        public AdsAttachment setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }

    /**
     * No constructor is declared, so only the implicit no-arg one exists. Both alignments start
     * empty.
     */
    public static class Align {

        private Optional<String> h_align = Optional.empty();

        private Optional<String> v_align = Optional.empty();

        public Optional<String> getHAlign() {
            return h_align;
        }

        public Optional<String> getVAlign() {
            return v_align;
        }

        public Align setHAlign(String hAlign) {
            this.h_align = Optional.ofNullable(hAlign);
            return this;
        }

        public Align setVAlign(String vAlign) {
            this.v_align = Optional.ofNullable(vAlign);
            return this;
        }
    }

    /**
     * Each id differs from the ordinal. UNKNOWN has ordinal 0 and id -1, and CREATE has ordinal 1
     * and id 0. Code that stores or sends numbers must use getId() rather than ordinal(). Adding a
     * constant at the top shifts every ordinal but leaves the ids unchanged.
     */
    public enum AlarmOperation {

        /**
         * Jackson maps an unrecognized name to this constant only when
         * READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is enabled. Otherwise it rejects the value.
         * Its id of -1 lies outside the 0 to 7 range of the real operations.
         */
        @JsonEnumDefaultValue
        UNKNOWN(-1),

        CREATE(0),
        QUERY(1),
        OPEN(2),
        CLOSE(3),
        PAUSE(4),
        PROCEED(5),
        DELETE(6),
        STOP(7),
        ;

        AlarmOperation(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }

        /**
         * Set once by the constructor, and no setter changes it afterwards.
         */
        private int id;
    }

    /**
     * k and v are both required Strings. The constructor fills both, and entity stays empty.
     */
    public static class AbstractItem {

        @Required
        private String k;

        @Required
        private String v;

        /**
         * Deprecated together with its getter and setter. It can still be set and read.
         */
        @Deprecated
        private Optional<String> entity = Optional.empty();

        public AbstractItem() {}

        public AbstractItem(String k, String v) {
            this.k = k;
            this.v = v;
        }

        @Deprecated
        public Optional<String> getEntity() {
            return entity;
        }

        @Required
        public String getK() {
            return k;
        }

        @Required
        public String getV() {
            return v;
        }

        @Deprecated
        public AbstractItem setEntity(String entity) {
            this.entity = Optional.ofNullable(entity);
            return this;
        }

        @Required
        public AbstractItem setK(String k) {
            this.k = k;
            return this;
        }

        @Required
        public AbstractItem setV(String v) {
            this.v = v;
            return this;
        }
    }

    /**
     * All four colors are optional Strings, and their format is not checked here. Only the
     * implicit no-arg constructor exists.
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

        public AIShortcutColor setForBg(String forBg) {
            this.for_bg = Optional.ofNullable(forBg);
            return this;
        }

        public AIShortcutColor setForBorder(String forBorder) {
            this.for_border = Optional.ofNullable(forBorder);
            return this;
        }

        public AIShortcutColor setForIconBorder(String forIconBorder) {
            this.for_icon_border = Optional.ofNullable(forIconBorder);
            return this;
        }

        public AIShortcutColor setForText(String forText) {
            this.for_text = Optional.ofNullable(forText);
            return this;
        }
    }

    /**
     * Five fields are required, including the authors list. Only meaning is optional.
     */
    public static class AncientPoemData {

        @Required
        private String name;

        /**
         * The list is stored as given by the constructor and by setAuthors, without copying.
         */
        @Required
        private List<String> authors;

        @Required
        private String verse;

        @Required
        private String audio_id;

        @Required
        private String dynasty;

        private Optional<String> meaning = Optional.empty();

        public AncientPoemData() {}

        public AncientPoemData(String name, List<String> authors, String verse, String audioId, String dynasty) {
            this.name = name;
            this.authors = authors;
            this.verse = verse;
            this.audio_id = audioId;
            this.dynasty = dynasty;
        }

        @Required
        public String getAudioId() {
            return audio_id;
        }

        @Required
        public List<String> getAuthors() {
            return authors;
        }

        @Required
        public String getDynasty() {
            return dynasty;
        }

        public Optional<String> getMeaning() {
            return meaning;
        }

        @Required
        public String getName() {
            return name;
        }

        @Required
        public String getVerse() {
            return verse;
        }

        @Required
        public AncientPoemData setAudioId(String audioId) {
            this.audio_id = audioId;
            return this;
        }

        @Required
        public AncientPoemData setAuthors(List<String> authors) {
            this.authors = authors;
            return this;
        }

        @Required
        public AncientPoemData setDynasty(String dynasty) {
            this.dynasty = dynasty;
            return this;
        }

        public AncientPoemData setMeaning(String meaning) {
            this.meaning = Optional.ofNullable(meaning);
            return this;
        }

        @Required
        public AncientPoemData setName(String name) {
            this.name = name;
            return this;
        }

        @Required
        public AncientPoemData setVerse(String verse) {
            this.verse = verse;
            return this;
        }
    }

    /**
     * A top-level instruction payload registered as name AncientPoem under namespace Template. It
     * holds only the required poems list.
     */
    @NamespaceName(name = "AncientPoem", namespace = "Template")
    public static class AncientPoem implements InstructionPayload {

        @Required
        private List<AncientPoemData> poems;

        public AncientPoem() {}

        public AncientPoem(List<AncientPoemData> poems) {
            this.poems = poems;
        }

        @Required
        public List<AncientPoemData> getPoems() {
            return poems;
        }

        @Required
        public AncientPoem setPoems(List<AncientPoemData> poems) {
            this.poems = poems;
            return this;
        }
    }

    /**
     * A top-level instruction payload registered as name AdjustProgress under namespace Template.
     * The title and skill icon are required, and the six other parts start empty.
     */
    @NamespaceName(name = "AdjustProgress", namespace = "Template")
    public static class AdjustProgress implements InstructionPayload {

        @Required
        private Title title;

        @Required
        private Image skill_icon;

        private Optional<Image> left_icon = Optional.empty();

        private Optional<Image> right_icon = Optional.empty();

        private Optional<Launcher> launcher = Optional.empty();

        private Optional<LocalTarget> target = Optional.empty();

        private Optional<CustomBackground> background = Optional.empty();

        private Optional<DisplayCommon> display = Optional.empty();

        public AdjustProgress() {}

        /**
         * Takes only the two required parts. The optional ones are added with the chained setters.
         */
        public AdjustProgress(Title title, Image skillIcon) {
            this.title = title;
            this.skill_icon = skillIcon;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Optional<Image> getLeftIcon() {
            return left_icon;
        }

        public Optional<Image> getRightIcon() {
            return right_icon;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        public Optional<LocalTarget> getTarget() {
            return target;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        public AdjustProgress setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        public AdjustProgress setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        public AdjustProgress setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        public AdjustProgress setLeftIcon(Image leftIcon) {
            this.left_icon = Optional.ofNullable(leftIcon);
            return this;
        }

        public AdjustProgress setRightIcon(Image rightIcon) {
            this.right_icon = Optional.ofNullable(rightIcon);
            return this;
        }

        @Required
        public AdjustProgress setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }

        public AdjustProgress setTarget(LocalTarget target) {
            this.target = Optional.ofNullable(target);
            return this;
        }

        @Required
        public AdjustProgress setTitle(Title title) {
            this.title = title;
            return this;
        }
    }
}
