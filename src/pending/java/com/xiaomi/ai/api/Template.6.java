package com.xiaomi.ai.api;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;
import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import java.util.List;

public class Template {

  public static class Title {
    @Required
    private String main_title;

    @Required
    private String sub_title;

    private Optional<Launcher> launcher = Optional.empty();

    public Title() {}

    /**
     * Sets both required titles. launcher stays empty.
     */
    public Title(String mainTitle, String subTitle) {
      main_title = mainTitle;
      sub_title = subTitle;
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
     * Passing null clears a launcher that was set earlier.
     */
    public Title setLauncher(Launcher launcher) {
      this.launcher = Optional.ofNullable(launcher);
      return this;
    }

    @Required
    public Title setMainTitle(String mainTitle) {
      main_title = mainTitle;
      return this;
    }

    @Required
    public Title setSubTitle(String subTitle) {
      sub_title = subTitle;
      return this;
    }
  }

  public static class Image {
    @Required
    private String description;

    @Required
    private List<ImageSource> sources;

    private Optional<ImageLauncher> launcher = Optional.empty();

    public Image() {}

    /**
     * Stores the given list reference without copying, so later changes through the caller's list
     * or through getSources() affect this Image.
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
      this.sources = sources;
      return this;
    }
  }

  /**
   * All three members are optional, so a new DisplayCommon carries nothing until a setter is
   * called.
   */
  public static class DisplayCommon {
    private Optional<FullScreen> full_screen = Optional.empty();

    private Optional<DisplayMode> display_mode = Optional.empty();

    /**
     * Still stored, exposed and settable despite the deprecation, so existing callers keep working
     * and it stays empty unless set.
     */
    @Deprecated
    private Optional<Feedback> feedback = Optional.empty();

    public Optional<DisplayMode> getDisplayMode() {
      return display_mode;
    }

    @Deprecated
    public Optional<Feedback> getFeedback() {
      return feedback;
    }

    public Optional<FullScreen> getFullScreen() {
      return full_screen;
    }

    public DisplayCommon setDisplayMode(DisplayMode displayMode) {
      this.display_mode = Optional.ofNullable(displayMode);
      return this;
    }

    @Deprecated
    public DisplayCommon setFeedback(Feedback feedback) {
      this.feedback = Optional.ofNullable(feedback);
      return this;
    }

    public DisplayCommon setFullScreen(FullScreen fullScreen) {
      this.full_screen = Optional.ofNullable(fullScreen);
      return this;
    }
  }

  public static class ClickAlbum {
    @Required
    private List<Image> images;

    private Optional<Launcher> launcher = Optional.empty();

    public ClickAlbum() {}

    /**
     * The list is kept by reference, not copied. Adding to or removing from it after construction
     * changes the album.
     */
    public ClickAlbum(List<Image> images) {
      this.images = images;
    }

    @Required
    public List<Image> getImages() {
      return images;
    }

    public Optional<Launcher> getLauncher() {
      return launcher;
    }

    @Required
    public ClickAlbum setImages(List<Image> images) {
      this.images = images;
      return this;
    }

    public ClickAlbum setLauncher(Launcher launcher) {
      this.launcher = Optional.ofNullable(launcher);
      return this;
    }
  }

  /**
   * k and v are both required and have no defaults, so a no-arg instance holds null for each until
   * set.
   */
  public static class AbstractItem {
    @Required
    private String k;

    @Required
    private String v;

    /**
     * Deprecated, but still kept alongside k and v and empty unless setEntity is called.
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

  public enum QabotType {
    /**
     * WIKI is the fallback when unknown names are read with the default-value feature enabled.
     * Here each id equals its ordinal, but getId() is still the stable value if constants are
     * reordered.
     */
    @JsonEnumDefaultValue WIKI(0), PARAGRAPH(1);

    private int id;

    QabotType(int id) {
      this.id = id;
    }

    public int getId() {
      return this.id;
    }
  }

  public enum QabotImageType {
    /**
     * SMALL is the fallback for unknown names under the same Jackson feature. Ids equal ordinals
     * as declared.
     */
    @JsonEnumDefaultValue SMALL(0), FULL(1);

    private int id;

    QabotImageType(int id) {
      this.id = id;
    }

    public int getId() {
      return this.id;
    }
  }

  /**
   * Marked as an instruction payload with name "Qabot" in namespace "Template". Only type and
   * title are required, and every other member is optional and starts empty.
   */
  @NamespaceName(name = "Qabot", namespace = "Template")
  public static class Qabot implements InstructionPayload {
    @Required
    private QabotType type;

    @Required
    private Title title;

    private Optional<ClickAlbum> images = Optional.empty();

    private Optional<String> text = Optional.empty();

    /**
     * Holds the list itself inside the Optional. setAbstracts(null) yields empty, while an empty
     * list yields a present Optional holding zero items.
     */
    private Optional<List<AbstractItem>> abstracts = Optional.empty();

    private Optional<Image> skill_icon = Optional.empty();

    private Optional<Launcher> launcher = Optional.empty();

    private Optional<DisplayCommon> display = Optional.empty();

    private Optional<QabotImageType> image_type = Optional.empty();

    /**
     * Unlike the other members this field name is camelCase. Its getter and setter still follow
     * the same Optional pattern.
     */
    private Optional<VideoSnapshot> videoSnapshot = Optional.empty();

    private Optional<QabotParagraphs> paragraphs = Optional.empty();

    public Qabot() {}

    /**
     * Takes only the two required members and leaves every optional member empty.
     */
    public Qabot(QabotType type, Title title) {
      this.type = type;
      this.title = title;
    }

    public Optional<List<AbstractItem>> getAbstracts() {
      return abstracts;
    }

    public Optional<DisplayCommon> getDisplay() {
      return display;
    }

    public Optional<QabotImageType> getImageType() {
      return image_type;
    }

    public Optional<ClickAlbum> getImages() {
      return images;
    }

    public Optional<Launcher> getLauncher() {
      return launcher;
    }

    public Optional<QabotParagraphs> getParagraphs() {
      return paragraphs;
    }

    public Optional<Image> getSkillIcon() {
      return skill_icon;
    }

    public Optional<String> getText() {
      return text;
    }

    @Required
    public Title getTitle() {
      return title;
    }

    @Required
    public QabotType getType() {
      return type;
    }

    public Optional<VideoSnapshot> getVideoSnapshot() {
      return videoSnapshot;
    }

    public Qabot setAbstracts(List<AbstractItem> abstracts) {
      this.abstracts = Optional.ofNullable(abstracts);
      return this;
    }

    public Qabot setDisplay(DisplayCommon display) {
      this.display = Optional.ofNullable(display);
      return this;
    }

    /**
     * The parameter is named type, but this sets image_type only. The required QabotType member is
     * set by setType.
     */
    public Qabot setImageType(QabotImageType type) {
      this.image_type = Optional.ofNullable(type);
      return this;
    }

    public Qabot setImages(ClickAlbum images) {
      this.images = Optional.ofNullable(images);
      return this;
    }

    public Qabot setLauncher(Launcher launcher) {
      this.launcher = Optional.ofNullable(launcher);
      return this;
    }

    public Qabot setParagraphs(QabotParagraphs paragraphs) {
      this.paragraphs = Optional.ofNullable(paragraphs);
      return this;
    }

    public Qabot setSkillIcon(Image skillIcon) {
      this.skill_icon = Optional.ofNullable(skillIcon);
      return this;
    }

    public Qabot setText(String text) {
      this.text = Optional.ofNullable(text);
      return this;
    }

    @Required
    public Qabot setTitle(Title title) {
      this.title = title;
      return this;
    }

    @Required
    public Qabot setType(QabotType type) {
      this.type = type;
      return this;
    }

    public Qabot setVideoSnapshot(VideoSnapshot videoSnapshot) {
      this.videoSnapshot = Optional.ofNullable(videoSnapshot);
      return this;
    }
  }

  public static class Pronunciation {
    @Required
    private List<String> text;

    private Optional<String> url = Optional.empty();

    public Pronunciation() {}

    /**
     * text is stored by reference, so edits the caller makes to the list after this call are
     * visible here.
     */
    public Pronunciation(List<String> text) {
      this.text = text;
    }

    @Required
    public List<String> getText() {
      return text;
    }

    public Optional<String> getUrl() {
      return url;
    }

    @Required
    public Pronunciation setText(List<String> text) {
      this.text = text;
      return this;
    }

    public Pronunciation setUrl(String url) {
      this.url = Optional.ofNullable(url);
      return this;
    }
  }

  /**
   * home_win and away_win are primitives. A no-arg instance reports 0.0 for both, which cannot be
   * told apart from an explicit 0.0, while draw is boxed and starts empty.
   */
  public static class PredictRate {
    @Required
    private double home_win;

    @Required
    private double away_win;

    private Optional<Double> draw = Optional.empty();

    public PredictRate() {}

    public PredictRate(double homeWin, double awayWin) {
      this.home_win = homeWin;
      this.away_win = awayWin;
    }

    @Required
    public double getAwayWin() {
      return away_win;
    }

    public Optional<Double> getDraw() {
      return draw;
    }

    @Required
    public double getHomeWin() {
      return home_win;
    }

    @Required
    public PredictRate setAwayWin(double awayWin) {
      this.away_win = awayWin;
      return this;
    }

    /**
     * The parameter is a primitive double, so it is autoboxed and ofNullable always yields a
     * present value. Once set, draw cannot be cleared through this method. setDraw(0.0) gives
     * Optional.of(0.0), not empty.
     */
    public PredictRate setDraw(double draw) {
      this.draw = Optional.ofNullable(draw);
      return this;
    }

    @Required
    public PredictRate setHomeWin(double homeWin) {
      this.home_win = homeWin;
      return this;
    }
  }

  @NamespaceName(name = "PlayerRecord", namespace = "Template")
  public static class PlayerRecord implements InstructionPayload {
    @Required
    private Player player;

    @Required
    private List<Common.PropItem> data;

    private Optional<CustomBackground> background = Optional.empty();

    @Required
    private Image skill_icon;

    private Optional<DisplayCommon> display = Optional.empty();

    private Optional<MatchSchedule> recent_match = Optional.empty();

    public PlayerRecord() {}

    /**
     * Sets all three required members. data is kept by reference, and background, display and
     * recent_match stay empty.
     */
    public PlayerRecord(Player player, List<Common.PropItem> data, Image skillIcon) {
      this.player = player;
      this.data = data;
      this.skill_icon = skillIcon;
    }

    public Optional<CustomBackground> getBackground() {
      return background;
    }

    @Required
    public List<Common.PropItem> getData() {
      return data;
    }

    public Optional<DisplayCommon> getDisplay() {
      return display;
    }

    @Required
    public Player getPlayer() {
      return player;
    }

    public Optional<MatchSchedule> getRecentMatch() {
      return recent_match;
    }

    @Required
    public Image getSkillIcon() {
      return skill_icon;
    }

    public PlayerRecord setBackground(CustomBackground background) {
      this.background = Optional.ofNullable(background);
      return this;
    }

    @Required
    public PlayerRecord setData(List<Common.PropItem> data) {
      this.data = data;
      return this;
    }

    public PlayerRecord setDisplay(DisplayCommon display) {
      this.display = Optional.ofNullable(display);
      return this;
    }

    @Required
    public PlayerRecord setPlayer(Player player) {
      this.player = player;
      return this;
    }

    public PlayerRecord setRecentMatch(MatchSchedule recentMatch) {
      this.recent_match = Optional.ofNullable(recentMatch);
      return this;
    }

    @Required
    public PlayerRecord setSkillIcon(Image skillIcon) {
      this.skill_icon = skillIcon;
      return this;
    }
  }

  public static class Player {
    @Required
    private String name;

    private Optional<String> introduction = Optional.empty();

    private Optional<Image> photo = Optional.empty();

    private Optional<Launcher> launcher = Optional.empty();

    public Player() {}

    public Player(String name) {
      this.name = name;
    }

    public Optional<String> getIntroduction() {
      return introduction;
    }

    public Optional<Launcher> getLauncher() {
      return launcher;
    }

    @Required
    public String getName() {
      return name;
    }

    public Optional<Image> getPhoto() {
      return photo;
    }

    public Player setIntroduction(String introduction) {
      this.introduction = Optional.ofNullable(introduction);
      return this;
    }

    public Player setLauncher(Launcher launcher) {
      this.launcher = Optional.ofNullable(launcher);
      return this;
    }

    @Required
    public Player setName(String name) {
      this.name = name;
      return this;
    }

    public Player setPhoto(Image photo) {
      this.photo = Optional.ofNullable(photo);
      return this;
    }
  }

  public static class PlayTTSItem {
    @Required
    private String album_id;

    private Optional<Title> title = Optional.empty();

    private Optional<String> summary = Optional.empty();

    private Optional<Image> cover = Optional.empty();

    /**
     * A present Optional may still wrap an empty list. Only passing null to setTexts leaves it
     * empty.
     */
    private Optional<List<TTSTextItem>> texts = Optional.empty();

    public PlayTTSItem() {}

    public PlayTTSItem(String albumId) {
      this.album_id = albumId;
    }

    @Required
    public String getAlbumId() {
      return album_id;
    }

    public Optional<Image> getCover() {
      return cover;
    }

    public Optional<String> getSummary() {
      return summary;
    }

    public Optional<List<TTSTextItem>> getTexts() {
      return texts;
    }

    public Optional<Title> getTitle() {
      return title;
    }

    @Required
    public PlayTTSItem setAlbumId(String albumId) {
      this.album_id = albumId;
      return this;
    }

    public PlayTTSItem setCover(Image cover) {
      this.cover = Optional.ofNullable(cover);
      return this;
    }

    public PlayTTSItem setSummary(String summary) {
      this.summary = Optional.ofNullable(summary);
      return this;
    }

    public PlayTTSItem setTexts(List<TTSTextItem> texts) {
      this.texts = Optional.ofNullable(texts);
      return this;
    }

    public PlayTTSItem setTitle(Title title) {
      this.title = Optional.ofNullable(title);
      return this;
    }
  }

  @NamespaceName(name = "PlayTTS", namespace = "Template")
  public static class PlayTTS implements InstructionPayload {
    @Required
    private List<PlayTTSItem> items;

    private Optional<CustomBackground> background = Optional.empty();

    @Required
    private Image skill_icon;

    private Optional<DisplayCommon> display = Optional.empty();

    public PlayTTS() {}

    /**
     * Both required members are set here. items is stored by reference, not copied.
     */
    public PlayTTS(List<PlayTTSItem> items, Image skillIcon) {
      this.items = items;
      this.skill_icon = skillIcon;
    }

    public Optional<CustomBackground> getBackground() {
      return background;
    }

    public Optional<DisplayCommon> getDisplay() {
      return display;
    }

    @Required
    public List<PlayTTSItem> getItems() {
      return items;
    }

    @Required
    public Image getSkillIcon() {
      return skill_icon;
    }

    public PlayTTS setBackground(CustomBackground background) {
      this.background = Optional.ofNullable(background);
      return this;
    }

    public PlayTTS setDisplay(DisplayCommon display) {
      this.display = Optional.ofNullable(display);
      return this;
    }

    @Required
    public PlayTTS setItems(List<PlayTTSItem> items) {
      this.items = items;
      return this;
    }

    @Required
    public PlayTTS setSkillIcon(Image skillIcon) {
      this.skill_icon = skillIcon;
      return this;
    }
  }

  /**
   * The id does not follow the ordinal. UNKNOWN has ordinal 0 but id -1, JOKE has ordinal 1 but id
   * 0, and TRANSLATION has ordinal 7 but id 6. Code that needs the number must call getId(), not
   * ordinal(). Reordering or inserting constants changes ordinals but leaves each id as written.
   */
  public enum PlayInfoType {
    /**
     * With Jackson's READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE enabled, an unrecognized name
     * reads as UNKNOWN instead of failing. Without that feature the annotation has no effect.
     */
    @JsonEnumDefaultValue UNKNOWN(-1),
    JOKE(0),
    POEM(1),
    MUSIC(2),
    STATION(3),
    VOICE_NEWS(4),
    SOUND(5),
    TRANSLATION(6);

    private int id;

    PlayInfoType(int id) {
      this.id = id;
    }

    public int getId() {
      return this.id;
    }
  }

  public static class PlayInfoItemProvider {
    @Required
    private String name;

    private Optional<Image> logo = Optional.empty();

    public PlayInfoItemProvider() {}

    public PlayInfoItemProvider(String name) {
      this.name = name;
    }

    public Optional<Image> getLogo() {
      return logo;
    }

    @Required
    public String getName() {
      return name;
    }

    public PlayInfoItemProvider setLogo(Image logo) {
      this.logo = Optional.ofNullable(logo);
      return this;
    }

    @Required
    public PlayInfoItemProvider setName(String name) {
      this.name = name;
      return this;
    }
  }

  public static class PlayInfoItem {
    @Required
    private String audio_id;

    /**
     * Required list with no default, so it is null until the constructor or setControls assigns
     * it.
     */
    @Required
    private List<String> controls;

    @Required
    private Title title;

    private Optional<Integer> duration_in_ms = Optional.empty();

    private Optional<Image> cover = Optional.empty();

    private Optional<PlayInfoItemProvider> provider = Optional.empty();

    private Optional<String> text = Optional.empty();

    private Optional<Common.AudioType> audio_type = Optional.empty();

    private Optional<String> lyric_uri = Optional.empty();

    /**
     * mv_id is separate from mv_stream. Setting one never sets or clears the other.
     */
    @Deprecated
    private Optional<String> mv_id = Optional.empty();

    private Optional<Launcher> launcher = Optional.empty();

    private Optional<AudioPlayer.Stream> mv_stream = Optional.empty();

    private Optional<Boolean> is_vip = Optional.empty();

    private Optional<Boolean> payment = Optional.empty();

    public PlayInfoItem() {}

    /**
     * Sets the three required members only. controls is stored by reference, and all optional
     * members, including the boolean flags, stay empty.
     */
    public PlayInfoItem(String audioId, List<String> controls, Title title) {
      this.audio_id = audioId;
      this.controls = controls;
      this.title = title;
    }

    @Required
    public String getAudioId() {
      return audio_id;
    }

    public Optional<Common.AudioType> getAudioType() {
      return audio_type;
    }

    @Required
    public List<String> getControls() {
      return controls;
    }

    public Optional<Image> getCover() {
      return cover;
    }

    public Optional<Integer> getDurationInMs() {
      return duration_in_ms;
    }

    public Optional<Launcher> getLauncher() {
      return launcher;
    }

    public Optional<String> getLyricUri() {
      return lyric_uri;
    }

    @Deprecated
    public Optional<String> getMvId() {
      return mv_id;
    }

    public Optional<AudioPlayer.Stream> getMvStream() {
      return mv_stream;
    }

    public Optional<PlayInfoItemProvider> getProvider() {
      return provider;
    }

    public Optional<String> getText() {
      return text;
    }

    @Required
    public Title getTitle() {
      return title;
    }

    public Optional<Boolean> isPayment() {
      return payment;
    }

    public Optional<Boolean> isVip() {
      return is_vip;
    }

    @Required
    public PlayInfoItem setAudioId(String audioId) {
      this.audio_id = audioId;
      return this;
    }

    public PlayInfoItem setAudioType(Common.AudioType audioType) {
      this.audio_type = Optional.ofNullable(audioType);
      return this;
    }

    @Required
    public PlayInfoItem setControls(List<String> controls) {
      this.controls = controls;
      return this;
    }

    public PlayInfoItem setCover(Image cover) {
      this.cover = Optional.ofNullable(cover);
      return this;
    }

    /**
     * The int is autoboxed, so the result is always present and this setter cannot reset the
     * duration to empty. setDurationInMs(0) stores Optional.of(0).
     */
    public PlayInfoItem setDurationInMs(int durationInMs) {
      this.duration_in_ms = Optional.ofNullable(durationInMs);
      return this;
    }

    /**
     * The boolean is autoboxed, so is_vip is always present after this call. setIsVip(false)
     * stores Optional.of(false), which differs from an unset flag.
     */
    public PlayInfoItem setIsVip(boolean isVip) {
      this.is_vip = Optional.ofNullable(isVip);
      return this;
    }

    public PlayInfoItem setLauncher(Launcher launcher) {
      this.launcher = Optional.ofNullable(launcher);
      return this;
    }

    public PlayInfoItem setLyricUri(String lyricUri) {
      this.lyric_uri = Optional.ofNullable(lyricUri);
      return this;
    }

    @Deprecated
    public PlayInfoItem setMvId(String mvId) {
      this.mv_id = Optional.ofNullable(mvId);
      return this;
    }

    public PlayInfoItem setMvStream(AudioPlayer.Stream mvStream) {
      this.mv_stream = Optional.ofNullable(mvStream);
      return this;
    }

    /**
     * Same as setIsVip: setPayment(false) stores Optional.of(false), and the only way to keep
     * payment empty is to never call this.
     */
    public PlayInfoItem setPayment(boolean payment) {
      this.payment = Optional.ofNullable(payment);
      return this;
    }

    public PlayInfoItem setProvider(PlayInfoItemProvider provider) {
      this.provider = Optional.ofNullable(provider);
      return this;
    }

    public PlayInfoItem setText(String text) {
      this.text = Optional.ofNullable(text);
      return this;
    }

    @Required
    public PlayInfoItem setTitle(Title title) {
      this.title = title;
      return this;
    }
  }

  @NamespaceName(name = "PlayInfo", namespace = "Template")
  public static class PlayInfo implements InstructionPayload {
    /**
     * Optional in this payload, while PlayerRecord and PlayTTS declare skill_icon as a required
     * Image with no default.
     */
    private Optional<Image> skill_icon = Optional.empty();

    /**
     * Required and null on a no-arg instance. The constructor or setItems must supply it.
     */
    @Required
    private List<PlayInfoItem> items;

    private Optional<AudioPlayer.PlayBehavior> play_behavior = Optional.empty();

    private Optional<CustomBackground> background = Optional.empty();

    private Optional<DisplayControl> display_control = Optional.empty();

    private Optional<DisplayCommon> display = Optional.empty();

    private Optional<PlayInfoType> type = Optional.empty();

    private Optional<String> cp = Optional.empty();

    private Optional<PlayInfoItemDisplayType> display_type = Optional.empty();

    private Optional<Launcher> launcher = Optional.empty();

    public PlayInfo() {}

    /**
     * Only items is required here. skill_icon stays empty unless set, unlike PlayerRecord and
     * PlayTTS where it is required.
     */
    public PlayInfo(List<PlayInfoItem> items) {
      this.items = items;
    }

    public Optional<CustomBackground> getBackground() {
      return background;
    }

    public Optional<String> getCp() {
      return cp;
    }

    public Optional<DisplayCommon> getDisplay() {
      return display;
    }

    public Optional<DisplayControl> getDisplayControl() {
      return display_control;
    }

    public Optional<PlayInfoItemDisplayType> getDisplayType() {
      return display_type;
    }

    @Required
    public List<PlayInfoItem> getItems() {
      return items;
    }

    public Optional<Launcher> getLauncher() {
      return launcher;
    }

    public Optional<AudioPlayer.PlayBehavior> getPlayBehavior() {
      return play_behavior;
    }

    public Optional<Image> getSkillIcon() {
      return skill_icon;
    }

    public Optional<PlayInfoType> getType() {
      return type;
    }

    public PlayInfo setBackground(CustomBackground background) {
      this.background = Optional.ofNullable(background);
      return this;
    }

    public PlayInfo setCp(String cp) {
      this.cp = Optional.ofNullable(cp);
      return this;
    }

    public PlayInfo setDisplay(DisplayCommon display) {
      this.display = Optional.ofNullable(display);
      return this;
    }

    public PlayInfo setDisplayControl(DisplayControl displayControl) {
      this.display_control = Optional.ofNullable(displayControl);
      return this;
    }

    public PlayInfo setDisplayType(PlayInfoItemDisplayType displayType) {
      this.display_type = Optional.ofNullable(displayType);
      return this;
    }

    @Required
    public PlayInfo setItems(List<PlayInfoItem> items) {
      this.items = items;
      return this;
    }

    public PlayInfo setLauncher(Launcher launcher) {
      this.launcher = Optional.ofNullable(launcher);
      return this;
    }

    public PlayInfo setPlayBehavior(AudioPlayer.PlayBehavior playBehavior) {
      this.play_behavior = Optional.ofNullable(playBehavior);
      return this;
    }

    public PlayInfo setSkillIcon(Image skillIcon) {
      this.skill_icon = Optional.ofNullable(skillIcon);
      return this;
    }

    public PlayInfo setType(PlayInfoType type) {
      this.type = Optional.ofNullable(type);
      return this;
    }
  }

}
