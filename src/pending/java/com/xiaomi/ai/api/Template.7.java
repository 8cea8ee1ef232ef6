package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

/**
 * 展示模版
 **/
public class Template {

    /**
     * 扩展图片对象
     */
    public static class Image {
        /**
         * Every Optional field in these classes starts as Optional.empty(). A freshly built object
         * returns empty from its optional getters rather than null.
         */
        private Optional<ImageLauncher> launcher = Optional.empty();
        @Required
        private String description;
        @Required
        private List<ImageSource> sources;

        public Image() {
        }

        /**
         * The list is kept as given, not copied. Adding to or clearing the caller's list later
         * changes this image's sources too. The same holds for every List field stored in this
         * file.
         */
        public Image(String description, List<ImageSource> sources) {
            this.description = description;
            this.sources = sources;
        }

        @Required
        public String getDescription() {
            return description;
        }

        /**
         * 更改图片说明
         *
         * @param description 新图片说明
         * @return 当前对象，便于多level set操作
         */
        @Required
        public Image setDescription(String description) {
            this.description = description;
            return this;
        }

        public Optional<ImageLauncher> getLauncher() {
            return launcher;
        }

        /**
         * 更改图片上附加的跳转功能
         *
         * @param launcher 新跳转功能
         * @return 当前对象，便于多level set操作
         */
        public Image setLauncher(ImageLauncher launcher) {
            // ofNullable turns a null argument into empty, so setLauncher(null) removes a launcher
            // set earlier instead of storing null. The optional setters of the other classes
            // follow the same rule.
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        @Required
        public List<ImageSource> getSources() {
            return sources;
        }

        /**
         * 设置图片来源
         */
        @Required
        public Image setSources(List<ImageSource> sources) {
            this.sources = sources;
            return this;
        }
    }

    /**
     * 错误详情
     */
    public static class ErrorDetail {
        /**
         * The audio URL starts empty. Only description is required.
         */
        private Optional<String> audio_url = Optional.empty();
        @Required
        private String description;

        public ErrorDetail() {
        }

        public ErrorDetail(String description) {
            this.description = description;
        }

        /**
         * Returns empty until setAudioUrl is called with a non-null value.
         */
        public Optional<String> getAudioUrl() {
            return audio_url;
        }

        public ErrorDetail setAudioUrl(String audioUrl) {
            this.audio_url = Optional.ofNullable(audioUrl);
            return this;
        }

        @Required
        public String getDescription() {
            return description;
        }

        @Required
        public ErrorDetail setDescription(String description) {
            this.description = description;
            return this;
        }
    }

    /**
     * 带标签的影人
     */
    public static class CineasteWithTag {
        @Required
        private Cineaste cineaste;
        /**
         * The tag list is kept as passed. Changes the caller makes to it later are visible through
         * getTags.
         */
        @Required
        private List<Video.VideoSearchTags> tags;

        public CineasteWithTag() {
        }

        public CineasteWithTag(Cineaste cineaste, List<Video.VideoSearchTags> tags) {
            this.cineaste = cineaste;
            this.tags = tags;
        }

        @Required
        public Cineaste getCineaste() {
            return cineaste;
        }

        @Required
        public CineasteWithTag setCineaste(Cineaste cineaste) {
            this.cineaste = cineaste;
            return this;
        }

        @Required
        public List<Video.VideoSearchTags> getTags() {
            return tags;
        }

        @Required
        public CineasteWithTag setTags(List<Video.VideoSearchTags> tags) {
            this.tags = tags;
            return this;
        }
    }

    /**
     * 影人
     */
    public static class Cineaste {
        /**
         * meta_id is a separate optional value beside the required id. Setting one does not affect
         * the other.
         */
        private Optional<String> meta_id = Optional.empty();
        @Required
        private String name;
        @Required
        private String id;
        @Required
        private Image avatar;

        public Cineaste() {
        }

        /**
         * name and id are both Strings and come in that order. Passing them swapped compiles
         * without warning. The avatar is stored as given.
         */
        public Cineaste(String name, String id, Image avatar) {
            this.name = name;
            this.id = id;
            this.avatar = avatar;
        }

        @Required
        public Image getAvatar() {
            return avatar;
        }

        @Required
        public Cineaste setAvatar(Image avatar) {
            this.avatar = avatar;
            return this;
        }

        @Required
        public String getId() {
            return id;
        }

        @Required
        public Cineaste setId(String id) {
            this.id = id;
            return this;
        }

        public Optional<String> getMetaId() {
            return meta_id;
        }

        public Cineaste setMetaId(String metaId) {
            this.meta_id = Optional.ofNullable(metaId);
            return this;
        }

        @Required
        public String getName() {
            return name;
        }

        @Required
        public Cineaste setName(String name) {
            this.name = name;
            return this;
        }
    }

    /**
     * 音频提供方
     */
    public static class AudioProvider {
        /**
         * The launcher is optional and starts empty, while name and logo are required but not
         * checked here.
         */
        private Optional<Launcher> launcher = Optional.empty();
        @Required
        private String name;
        @Required
        private Image logo;

        public AudioProvider() {
        }

        public AudioProvider(String name, Image logo) {
            this.name = name;
            this.logo = logo;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public AudioProvider setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        @Required
        public Image getLogo() {
            return logo;
        }

        @Required
        public AudioProvider setLogo(Image logo) {
            this.logo = logo;
            return this;
        }

        @Required
        public String getName() {
            return name;
        }

        @Required
        public AudioProvider setName(String name) {
            this.name = name;
            return this;
        }
    }

    /**
     * 搜索结果匹配程度
     */
    public enum SearchHitLevel {
        /**
         * Jackson reads this marker only when
         * DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is enabled. With it
         * on, an unrecognised hit level name becomes ACCURATE instead of failing. With it off, an
         * unknown name still raises an error. Moving the annotation changes which level unknown
         * input turns into.
         */
        @JsonEnumDefaultValue
        ACCURATE(0),
        FALLBACK_OPT_INTENTION(1),
        FALLBACK_FUZZY(2),
        FALLBACK_LESS_SLOT(3),
        FALLBACK_RANDOM(4),
        HOT_RECOMMEND(5),
        ERROR_RANDOM(6);

        /**
         * Each constant has a fixed id from 0 (ACCURATE) to 6 (ERROR_RANDOM). These ids equal the
         * ordinals only because of the current declaration order. Reordering or inserting a
         * constant changes ordinal() but not getId(), so code that needs the number should call
         * getId.
         */
        private int id;

        SearchHitLevel(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * 查询类型
     */
    public enum QueryType {
        /**
         * As with SearchHitLevel, this marker takes effect only when Jackson's
         * unknown-enum-as-default feature is enabled. An unrecognised query type then deserializes
         * to SONG_SEARCH rather than failing.
         */
        @JsonEnumDefaultValue
        SONG_SEARCH(0),
        SONG_RECOMMENDATION(1),
        TAG_SEARCH(2),
        ARTIST_SEARCH(3),
        OTHER(4);

        /**
         * The ids run from 0 (SONG_SEARCH) to 4 (OTHER) and match declaration order today. Keep
         * each id with its constant when adding or reordering values.
         */
        private int id;

        QueryType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * This payload is marked deprecated, so uses outside this file draw a compiler warning. As
     * with every payload here, the name equals the simple class name and the namespace is
     * "Template".
     */
    @NamespaceName(name = "MatchUp", namespace = "Template")
    @Deprecated
    public static class MatchUp implements InstructionPayload {
        private Optional<CustomBackground> background = Optional.empty();
        private Optional<DisplayCommon> display = Optional.empty();
        @Required
        private List<Match> data;
        /**
         * skill_icon is required along with data. Background and display are optional and start
         * empty.
         */
        @Required
        private Image skill_icon;

        public MatchUp() {
        }

        public MatchUp(List<Match> data, Image skillIcon) {
            this.data = data;
            this.skill_icon = skillIcon;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        /**
         * 更改背景自定义格式
         *
         * @param customBackground 背景自定义格式
         * @return 当前对象，便于多level set操作
         */
        public MatchUp setBackground(CustomBackground customBackground) {
            this.background = Optional.ofNullable(customBackground);
            return this;
        }

        @Required
        public List<Match> getData() {
            return data;
        }

        /**
         * 更改匹配对象列表
         *
         * @param data 匹配对象列表
         * @return 当前对象，便于多level set操作
         * @see #MatchUp(List, Template.Image)
         */
        @Required
        public MatchUp setData(List<Match> data) {
            this.data = data;
            return this;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        /**
         * 更改通用展示格式
         *
         * @param display 通用展示格式
         * @return 当前对象，便于多level set操作
         */
        public MatchUp setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        /**
         * 更改功能图标
         *
         * @param skillIcon 功能图标
         * @return 当前对象，便于多level set操作
         * @see #MatchUp(List, Template.Image)
         */
        @Required
        public MatchUp setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }
    }

    /**
     * 记事本模版
     */
    @NamespaceName(name = "Memo", namespace = "Template")
    public static class Memo implements InstructionPayload {
        /**
         * Background and display are optional and start empty. Title, skill icon and items are
         * required but not checked here.
         */
        private Optional<CustomBackground> background = Optional.empty();
        private Optional<DisplayCommon> display = Optional.empty();
        @Required
        private Title title;
        @Required
        private Image skill_icon;
        @Required
        private List<MemoItem> items;

        public Memo() {
        }

        public Memo(Title title, Image skillIcon, List<MemoItem> items) {
            this.title = title;
            this.skill_icon = skillIcon;
            this.items = items;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        /**
         * 更改背景颜色
         *
         * @param background 背景颜色
         * @return 当前对象，便于多level set操作
         * @see #Memo(Title, Image, List)
         */
        public Memo setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        /**
         * 更改显示方式
         *
         * @param display 显示方式
         * @return 当前对象，便于多level set操作
         * @see #Memo(Title, Image, List)
         */
        public Memo setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        /**
         * 更改主标题及副标题
         *
         * @param title 主标题副标题文本
         * @return 当前对象，便于多level set操作
         * @see #Memo(Title, Image, List)
         */
        @Required
        public Memo setTitle(Title title) {
            this.title = title;
            return this;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        /**
         * 更改功能图标
         *
         * @param skillIcon 功能图标
         * @return 当前对象，便于多level set操作
         * @see #Memo(Title, Image, List)
         */
        @Required
        public Memo setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }

        @Required
        public List<MemoItem> getItems() {
            return items;
        }

        /**
         * 更改记事本内容项列表
         *
         * @param items 内容项列表
         * @return 当前对象，便于多level set操作
         * @see #Memo(Title, Image, List)
         */
        @Required
        public Memo setItems(List<MemoItem> items) {
            this.items = items;
            return this;
        }
    }

    /**
     * 记事本内容项
     */
    public static class MemoItem {
        @Required
        private String text;
        private Optional<Image> image = Optional.empty();
        private Optional<Long> create_time = Optional.empty();
        /**
         * The audio stream is optional and starts empty. Passing null to setAudio clears it.
         */
        private Optional<AudioPlayer.Stream> audio = Optional.empty();
        @Required
        private String item_id;

        public MemoItem() {
        }

        /**
         * The item id comes first and the text second, the reverse of the field order. Both are
         * Strings, so a swapped call still compiles. The optional image, time and audio stay empty
         * until set.
         */
        public MemoItem(String itemId, String text) {
            this.item_id = itemId;
            this.text = text;
        }

        @Required
        public String getText() {
            return text;
        }

        /**
         * 更改记事本内容
         *
         * @param text 文本内容
         * @return 当前对象，便于多level set操作
         * @see #MemoItem(String, String)
         */
        @Required
        public MemoItem setText(String text) {
            this.text = text;
            return this;
        }

        public Optional<Image> getImage() {
            return image;
        }

        /**
         * 更改记事本内容项的配图
         *
         * @param image 配图
         * @return 当前对象，便于多level set操作
         * @see #MemoItem(String, String)
         */
        public MemoItem setImage(Image image) {
            this.image = Optional.ofNullable(image);
            return this;
        }

        public Optional<Long> getCreateTime() {
            return create_time;
        }

        /**
         * 更改记事本内容项创建的时间
         *
         * @param createTime 创建时间
         * @return 当前对象，便于多level set操作
         * @see #MemoItem(String, String)
         */
        public MemoItem setCreateTime(long createTime) {
            // The primitive long is autoboxed before ofNullable sees it, so this setter always
            // stores a present value and can never reset the creation time to empty. Passing 0
            // gives a present 0, not an absent time. Unlike the other optional setters in this
            // file, there is no null argument that clears the field.
            this.create_time = Optional.ofNullable(createTime);
            return this;
        }

        public Optional<AudioPlayer.Stream> getAudio() {
            return audio;
        }

        /**
         * 更改语音流
         *
         * @param audio 语音流
         * @return 当前对象，便于多level set操作
         * @see #MemoItem(String, String)
         */
        public MemoItem setAudio(AudioPlayer.Stream audio) {
            this.audio = Optional.ofNullable(audio);
            return this;
        }

        @Required
        public String getItemId() {
            return item_id;
        }

        /**
         * 更改记事本内容id
         *
         * @param itemId 记事本内容id
         * @return 当前对象，便于多level set操作
         * @see #MemoItem(String, String)
         */
        @Required
        public MemoItem setItemId(String itemId) {
            this.item_id = itemId;
            return this;
        }

    }

    /**
     * 经期日历页面
     */
    @NamespaceName(name = "Menstruation", namespace = "Template")
    public static class Menstruation implements InstructionPayload {
        /**
         * intent starts empty. Passing null to setIntent restores that empty state.
         */
        private Optional<Launcher> intent = Optional.empty();
        @Required
        private ApplicationSettings.MenstruationOperationType operation_type;
        @Required
        private List<ApplicationSettings.MenstrualPeriod> items;

        public Menstruation() {
        }

        /**
         * This sets the two required fields only. intent stays empty until setIntent is called.
         */
        public Menstruation(ApplicationSettings.MenstruationOperationType operationType,
                List<ApplicationSettings.MenstrualPeriod> items) {
            this.operation_type = operationType;
            this.items = items;
        }

        public Optional<Launcher> getIntent() {
            return intent;
        }

        public Menstruation setIntent(Launcher intent) {
            this.intent = Optional.ofNullable(intent);
            return this;
        }

        @Required
        public ApplicationSettings.MenstruationOperationType getOperationType() {
            return operation_type;
        }

        /**
         * 更改生理期操作类型
         *
         * @param operationType 生理期日历操作类型
         * @return 当前对象，便于多level set操作
         */
        @Required
        public Menstruation setOperationType(ApplicationSettings.MenstruationOperationType operationType) {
            this.operation_type = operationType;
            return this;
        }

        @Required
        public List<ApplicationSettings.MenstrualPeriod> getItems() {
            return items;
        }

        /**
         * 更改经期内容数组
         *
         * @param items 经期内容数组
         * @return 当前对象，便于多level set操作
         * @see #Menstruation(ApplicationSettings.MenstruationOperationType, List)
         */
        @Required
        public Menstruation setItems(List<ApplicationSettings.MenstrualPeriod> items) {
            this.items = items;
            return this;
        }
    }

    /**
     * 消息模版
     */
    @NamespaceName(name = "Message", namespace = "Template")
    public static class Message implements InstructionPayload {
        private Optional<String> asr_text = Optional.empty();
        private Optional<String> room_name = Optional.empty();
        private Optional<String> device_name = Optional.empty();
        private Optional<String> home_name = Optional.empty();
        private Optional<String> home_id = Optional.empty();
        private Optional<String> room_id = Optional.empty();
        private Optional<String> sender_device_id = Optional.empty();
        /**
         * Both avatars are optional Images and start empty. Passing null to their setters clears
         * them.
         */
        private Optional<Image> family_avatar = Optional.empty();
        private Optional<Image> personal_avatar = Optional.empty();
        private Optional<String> id = Optional.empty();
        /**
         * Only the three enum fields below are required. The ten fields above are optional and
         * start empty.
         */
        @Required
        private MessageSendType send_type;
        @Required
        private MessageSendDeviceType send_device_type;
        @Required
        private MessageSendDeviceCategory send_device_category;

        public Message() {
        }

        /**
         * This sets only the three required enums. All optional fields keep their empty default
         * until their setters run.
         */
        public Message(MessageSendType sendType, MessageSendDeviceType sendDeviceType,
                MessageSendDeviceCategory sendDeviceCategory) {
            this.send_type = sendType;
            this.send_device_type = sendDeviceType;
            this.send_device_category = sendDeviceCategory;
        }

        public Optional<String> getAsrText() {
            return asr_text;
        }

        public Message setAsrText(String asrText) {
            this.asr_text = Optional.ofNullable(asrText);
            return this;
        }

        public Optional<String> getDeviceName() {
            return device_name;
        }

        public Message setDeviceName(String deviceName) {
            this.device_name = Optional.ofNullable(deviceName);
            return this;
        }

        public Optional<Image> getFamilyAvatar() {
            return family_avatar;
        }

        public Message setFamilyAvatar(Image familyAvatar) {
            this.family_avatar = Optional.ofNullable(familyAvatar);
            return this;
        }

        public Optional<String> getHomeId() {
            return home_id;
        }

        public Message setHomeId(String homeId) {
            this.home_id = Optional.ofNullable(homeId);
            return this;
        }

        public Optional<String> getHomeName() {
            return home_name;
        }

        public Message setHomeName(String homeName) {
            this.home_name = Optional.ofNullable(homeName);
            return this;
        }

        public Optional<String> getId() {
            return id;
        }

        public Message setId(String id) {
            this.id = Optional.ofNullable(id);
            return this;
        }

        public Optional<Image> getPersonalAvatar() {
            return personal_avatar;
        }

        public Message setPersonalAvatar(Image personalAvatar) {
            this.personal_avatar = Optional.ofNullable(personalAvatar);
            return this;
        }

        public Optional<String> getRoomId() {
            return room_id;
        }

        public Message setRoomId(String roomId) {
            this.room_id = Optional.ofNullable(roomId);
            return this;
        }

        public Optional<String> getRoomName() {
            return room_name;
        }

        public Message setRoomName(String roomName) {
            this.room_name = Optional.ofNullable(roomName);
            return this;
        }

        @Required
        public MessageSendDeviceCategory getSendDeviceCategory() {
            return send_device_category;
        }

        @Required
        public Message setSendDeviceCategory(MessageSendDeviceCategory sendDeviceCategory) {
            this.send_device_category = sendDeviceCategory;
            return this;
        }

        @Required
        public MessageSendDeviceType getSendDeviceType() {
            return send_device_type;
        }

        @Required
        public Message setSendDeviceType(MessageSendDeviceType sendDeviceType) {
            this.send_device_type = sendDeviceType;
            return this;
        }

        @Required
        public MessageSendType getSendType() {
            return send_type;
        }

        @Required
        public Message setSendType(MessageSendType sendType) {
            this.send_type = sendType;
            return this;
        }

        public Optional<String> getSenderDeviceId() {
            return sender_device_id;
        }

        public Message setSenderDeviceId(String senderDeviceId) {
            this.sender_device_id = Optional.ofNullable(senderDeviceId);
            return this;
        }
    }

    /**
     * 更多链接
     */
    public static class MoreLink {
        /**
         * Both fields are required, yet nothing here rejects null. After the no-arg constructor
         * both are null.
         */
        @Required
        private Title title;
        @Required
        private Launcher launcher;

        public MoreLink() {
        }

        public MoreLink(Title title, Launcher launcher) {
            this.title = title;
            this.launcher = launcher;
        }

        @Required
        public Launcher getLauncher() {
            return launcher;
        }

        @Required
        public MoreLink setLauncher(Launcher launcher) {
            this.launcher = launcher;
            return this;
        }

        @Required
        public Title getTitle() {
            return title;
        }

        @Required
        public MoreLink setTitle(Title title) {
            this.title = title;
            return this;
        }
    }

    /**
     * 音乐模版
     */
    @NamespaceName(name = "Music", namespace = "Template")
    public static class Music implements InstructionPayload {
        private Optional<Launcher> launcher = Optional.empty();
        private Optional<String> loop_mode = Optional.empty();
        private Optional<Title> title = Optional.empty();
        private Optional<CustomBackground> background = Optional.empty();
        /**
         * Holds one of the QueryType constants when set. A null argument to setQueryType leaves it
         * empty.
         */
        private Optional<QueryType> query_type = Optional.empty();
        private Optional<DisplayCommon> display = Optional.empty();
        private Optional<Common.MultiExecutionSequences> secondaries = Optional.empty();
        /**
         * group is the only required field of Music. The seven optional fields above start empty,
         * so a Music built from a group alone has no launcher, title, background or display.
         */
        @Required
        private List<MusicEntity> group;

        public Music() {
        }

        public Music(List<MusicEntity> group) {
            this.group = group;
        }

        public Optional<CustomBackground> getBackground() {
            return background;
        }

        public Music setBackground(CustomBackground background) {
            this.background = Optional.ofNullable(background);
            return this;
        }

        public Optional<DisplayCommon> getDisplay() {
            return display;
        }

        public Music setDisplay(DisplayCommon display) {
            this.display = Optional.ofNullable(display);
            return this;
        }

        @Required
        public List<MusicEntity> getGroup() {
            return group;
        }

        @Required
        public Music setGroup(List<MusicEntity> group) {
            this.group = group;
            return this;
        }

        public Optional<Launcher> getLauncher() {
            return launcher;
        }

        public Music setLauncher(Launcher launcher) {
            this.launcher = Optional.ofNullable(launcher);
            return this;
        }

        public Optional<String> getLoopMode() {
            return loop_mode;
        }

        public Music setLoopMode(String loopMode) {
            this.loop_mode = Optional.ofNullable(loopMode);
            return this;
        }

        public Optional<QueryType> getQueryType() {
            return query_type;
        }

        public Music setQueryType(QueryType queryType) {
            this.query_type = Optional.ofNullable(queryType);
            return this;
        }

        public Optional<Common.MultiExecutionSequences> getSecondaries() {
            return secondaries;
        }

        public Music setSecondaries(Common.MultiExecutionSequences secondaries) {
            this.secondaries = Optional.ofNullable(secondaries);
            return this;
        }

        public Optional<Title> getTitle() {
            return title;
        }

        public Music setTitle(Title title) {
            this.title = Optional.ofNullable(title);
            return this;
        }
    }

    /**
     * 音乐内容项
     */
    public static class MusicEntity {
        @Required
        private AudioProvider provider;
        /**
         * As an int this field cannot be absent. An instance built with the no-arg constructor
         * reads 0 until setAutoPlayLen is called, so 0 is indistinguishable from "not set".
         */
        @Required
        private int auto_play_len;
        @Required
        private List<AudioInfo> audio_items;
        /**
         * All five fields are required but not checked. After the no-arg constructor the object
         * fields are null and auto_play_len is 0.
         */
        @Required
        private AppEntity app;
        @Required
        private Image skill_icon;

        public MusicEntity() {
        }

        public MusicEntity(AudioProvider provider, int autoPlayLen, List<AudioInfo> audioItems, AppEntity app,
                Image skillIcon) {
            this.provider = provider;
            this.auto_play_len = autoPlayLen;
            this.audio_items = audioItems;
            this.app = app;
            this.skill_icon = skillIcon;
        }

        @Required
        public AppEntity getApp() {
            return app;
        }

        @Required
        public MusicEntity setApp(AppEntity app) {
            this.app = app;
            return this;
        }

        @Required
        public List<AudioInfo> getAudioItems() {
            return audio_items;
        }

        @Required
        public MusicEntity setAudioItems(List<AudioInfo> audioItems) {
            this.audio_items = audioItems;
            return this;
        }

        @Required
        public int getAutoPlayLen() {
            return auto_play_len;
        }

        @Required
        public MusicEntity setAutoPlayLen(int autoPlayLen) {
            this.auto_play_len = autoPlayLen;
            return this;
        }

        @Required
        public AudioProvider getProvider() {
            return provider;
        }

        @Required
        public MusicEntity setProvider(AudioProvider provider) {
            this.provider = provider;
            return this;
        }

        @Required
        public Image getSkillIcon() {
            return skill_icon;
        }

        @Required
        public MusicEntity setSkillIcon(Image skillIcon) {
            this.skill_icon = skillIcon;
            return this;
        }
    }

    /**
     * 出错时的提示
     */
    public static class OnError {
        /**
         * All three error cases are required. After the no-arg constructor each one is null until
         * its setter runs.
         */
        @Required
        private ErrorDetail version_too_low;
        @Required
        private ErrorDetail not_installed;
        @Required
        private ErrorDetail unknown;

        public OnError() {
        }

        /**
         * Arguments run versionTooLow, notInstalled, unknown. All three share one type, so a wrong
         * order compiles silently. After the no-arg constructor all three are null.
         */
        public OnError(ErrorDetail versionTooLow, ErrorDetail notInstalled, ErrorDetail unknown) {
            this.version_too_low = versionTooLow;
            this.not_installed = notInstalled;
            this.unknown = unknown;
        }

        @Required
        public ErrorDetail getNotInstalled() {
            return not_installed;
        }

        @Required
        public OnError setNotInstalled(ErrorDetail notInstalled) {
            this.not_installed = notInstalled;
            return this;
        }

        @Required
        public ErrorDetail getUnknown() {
            return unknown;
        }

        @Required
        public OnError setUnknown(ErrorDetail unknown) {
            this.unknown = unknown;
            return this;
        }

        @Required
        public ErrorDetail getVersionTooLow() {
            return version_too_low;
        }

        @Required
        public OnError setVersionTooLow(ErrorDetail versionTooLow) {
            this.version_too_low = versionTooLow;
            return this;
        }
    }

    /**
     * The name matches the simple class name and the namespace is "Template", the same pairing
     * every payload class in this file uses.
     */
    @NamespaceName(name = "OralExamination", namespace = "Template")
    public static class OralExamination implements InstructionPayload {
        /**
         * This holds a free-form Jackson JSON tree, not a typed model. The constructor and setter
         * keep the caller's node itself. Later changes the caller makes to that node therefore
         * show up in this payload.
         */
        @Required
        private ObjectNode result;

        public OralExamination() {
        }

        public OralExamination(ObjectNode result) {
            this.result = result;
        }

        @Required
        public ObjectNode getResult() {
            return result;
        }

        @Required
        public OralExamination setResult(ObjectNode result) {
            this.result = result;
            return this;
        }
    }

    /**
     * 人物详情模版
     */
    @NamespaceName(name = "PersonDetail", namespace = "Template")
    public static class PersonDetail implements InstructionPayload {
        /**
         * The cineaste is required but not checked. After the no-arg constructor it is null until
         * set.
         */
        @Required
        private Cineaste cineaste;

        public PersonDetail() {
        }

        public PersonDetail(Cineaste cineaste) {
            this.cineaste = cineaste;
        }

        @Required
        public Cineaste getCineaste() {
            return cineaste;
        }

        @Required
        public PersonDetail setCineaste(Cineaste cineaste) {
            this.cineaste = cineaste;
            return this;
        }
    }

    /**
     * 人物消歧模版
     */
    @NamespaceName(name = "PersonDisambiguation", namespace = "Template")
    public static class PersonDisambiguation implements InstructionPayload {
        /**
         * hits is an int here but a long in PersonSearchList. A count above Integer.MAX_VALUE
         * (2147483647) only fits the latter. After the no-arg constructor it reads 0, the same as
         * a real zero.
         */
        @Required
        private int hits;
        /**
         * The candidate list is stored as given, so its size is not tied to hits. Nothing here
         * keeps the two consistent.
         */
        @Required
        private List<CineasteWithTag> candidates;

        public PersonDisambiguation() {
        }

        public PersonDisambiguation(int hits, List<CineasteWithTag> candidates) {
            this.hits = hits;
            this.candidates = candidates;
        }

        @Required
        public List<CineasteWithTag> getCandidates() {
            return candidates;
        }

        @Required
        public PersonDisambiguation setCandidates(List<CineasteWithTag> candidates) {
            this.candidates = candidates;
            return this;
        }

        @Required
        public int getHits() {
            return hits;
        }

        @Required
        public PersonDisambiguation setHits(int hits) {
            this.hits = hits;
            return this;
        }
    }

    /**
     * 人物搜索结果模版
     */
    @NamespaceName(name = "PersonSearchList", namespace = "Template")
    public static class PersonSearchList implements InstructionPayload {
        /**
         * The cineaste list is stored as given, and nothing here ties its length to hits.
         */
        @Required
        private List<Cineaste> cineastes;
        @Required
        private SearchHitLevel hit_level;
        /**
         * hits is a long, unlike the int count in PersonDisambiguation. After the no-arg
         * constructor it reads 0 and hit_level stays null.
         */
        @Required
        private long hits;

        public PersonSearchList() {
        }

        /**
         * Argument order differs from field order: hit level first, then the hit count, then the
         * list. Callers passing positionally must follow this order.
         */
        public PersonSearchList(SearchHitLevel hitLevel, long hits, List<Cineaste> cineastes) {
            this.hit_level = hitLevel;
            this.hits = hits;
            this.cineastes = cineastes;
        }

        @Required
        public List<Cineaste> getCineastes() {
            return cineastes;
        }

        /**
         * 更改影人列表
         *
         * @param cineastes 影人列表
         * @return 当前对象，便于多level set操作
         * @see #PersonSearchList(SearchHitLevel, long, List)
         */
        @Required
        public PersonSearchList setCineastes(List<Cineaste> cineastes) {
            this.cineastes = cineastes;
            return this;
        }

        @Required
        public SearchHitLevel getHitLevel() {
            return hit_level;
        }

        /**
         * 更改搜索结果匹配程度
         *
         * @param searchHitLevel 搜索结果匹配程度
         * @return 当前对象，便于多level set操作
         * @see #PersonSearchList(SearchHitLevel, long, List)
         */
        @Required
        public PersonSearchList setHitLevel(SearchHitLevel searchHitLevel) {
            this.hit_level = searchHitLevel;
            return this;
        }

        @Required
        public long getHits() {
            return hits;
        }

        /**
         * 更改查询到结果条目数
         *
         * @param hits 查询到结果条目数
         * @return 当前对象，便于多level set操作
         * @see #PersonSearchList(SearchHitLevel, long, List)
         */
        @Required
        public PersonSearchList setHits(long hits) {
            this.hits = hits;
            return this;
        }
    }

}
