// Plain stand-in for the voice cloud's full-screen answers, beside VoiceCloudStandIn (see README):
// open-platform skills and the weather service, each answer computed from the query.
// - "打开<名字>技能" enters that skill; from then on the dialog's queries go to the skill until "退出"
//   (or a new session, General.RenewSession). Each turn of the skill is a FullScreenTemplate.Dialogue
//   (domain 6): a TTS message whose url speaks its text, and, for a turn that asks for a picture
//   ("图片", "照片", "画"), an IMAGE message: a PNG the skill draws for the words (a disc in a colour
//   computed from them) in the app's cache, as a file URI. The skill's avatar is drawn for its name.
// - A query with "天气": the date read by the project's factoid parser (weather domain; none is today,
//   a span is each of its days), the place the words before "天气" less the date; with no place, the
//   known city nearest to the client's coordinates (General.RequestState). Answered with
//   Template.Weather and its speech from the forecasts the weather service knows (given with
//   forecast()); a place or day it knows no forecast for is answered with a spoken "not found".
package com.xiaomi.ai.android.core;

import android.content.Context;
import android.net.Uri;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.xiaomi.ai.api.SpeechSynthesizer;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Event;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.nlp.factoid.FactoidEntity;
import com.xiaomi.common.log.Logger;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class StandInScreens {
    private static final String TAG = "StandInScreens";
    private static final Pattern OPEN_SKILL = Pattern.compile("^(?:打开|进入)(.+)技能$");
    private static final Pattern LEAVE_SKILL = Pattern.compile("退出|不玩了");
    private static final Pattern PICTURE = Pattern.compile("图片|照片|画");
    private static final Pattern WEATHER = Pattern.compile("^(.*?)天气");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    /** What the weather service knows: city, latitude, longitude, day (yyyy-MM-dd), weather, low, high. */
    private static final List<Object[]> FORECASTS = new CopyOnWriteArrayList<>();

    private final Context context;
    private final VoiceCloudStandIn cloud;
    /** The skill the dialog is in; or null. */
    private volatile String skill;
    /** The client's coordinates sent with the last request; or null. */
    private volatile double[] location;

    StandInScreens(Context context, VoiceCloudStandIn cloud) {
        this.context = context;
        this.cloud = cloud;
    }

    /** The weather service learns a day's forecast for a city at these coordinates (day as yyyy-MM-dd). */
    public static void forecast(String city, double latitude, double longitude, String day, String weather, int low, int high) {
        FORECASTS.add(new Object[]{city, latitude, longitude, LocalDate.parse(day), weather, low, high});
    }

    /** Reads what the request tells the cloud beside its query: a renewed session, the client's place. */
    void hear(Event<?> event) {
        location = null;
        for (com.xiaomi.ai.api.common.Context<?> c : event.getContext() == null
                ? new ArrayList<com.xiaomi.ai.api.common.Context<?>>() : event.getContext()) {
            String name = c.getHeader().getNamespace() + "." + c.getHeader().getName();
            JsonNode at = APIUtils.toJsonNode(c.getPayload()).path("client_info");
            if ("General.RenewSession".equals(name)) {
                skill = null;
            } else if ("General.RequestState".equals(name) && at.has("latitude") && at.has("longitude")) {
                location = new double[]{at.path("latitude").asDouble(), at.path("longitude").asDouble()};
            }
        }
    }

    /** The skill's or the weather service's answer to the query; empty when neither takes it. */
    List<Instruction<?>> answer(String dialogId, String query) {
        List<Instruction<?>> out = new ArrayList<>();
        String q = query == null ? "" : query.trim();
        Matcher open = OPEN_SKILL.matcher(q);
        Matcher weather = WEATHER.matcher(q);
        String in = skill;
        if (open.find()) {
            skill = open.group(1);
            dialogue(out, dialogId, skill, "欢迎使用" + skill, null);
        } else if (in != null && LEAVE_SKILL.matcher(q).find()) {
            skill = null;
            VoiceCloudStandIn.say(out, dialogId, "已退出" + in);
        } else if (in != null) {
            boolean picture = PICTURE.matcher(q).find();
            dialogue(out, dialogId, in, picture ? "这是" + in + "为你画的图" : in + "听到你说：" + q, picture ? picture(q) : null);
        } else if (weather.find()) {
            weather(out, dialogId, q, weather.group(1));
        }
        return out;
    }

    /** A turn of the skill: its speech (with the url that speaks it), then the picture if there is one. */
    private void dialogue(List<Instruction<?>> out, String dialogId, String name, String text, String picture) {
        JsonNodeFactory json = JsonNodeFactory.instance;
        String avatar = picture(name);
        ObjectNode dialogue = json.objectNode();
        ArrayNode messages = dialogue.putObject("data").putArray("messages");
        messages.addObject().put("avatar", avatar).put("type", "TTS").putObject("tts")
                .put("text", text).put("url", cloud.speechFile(dialogId, text));
        if (picture != null) {
            messages.addObject().put("avatar", avatar).put("type", "IMAGE").putObject("image").put("url", picture);
        }
        out.add(VoiceCloudStandIn.instruction("FullScreenTemplate", "Dialogue", dialogue, dialogId));
    }

    /** The file URI of a picture drawn for the words: a disc in a colour computed from them. */
    private String picture(String words) {
        File file = new File(new File(context.getCacheDir(), "aivs_pictures"), Integer.toHexString(words.hashCode()) + ".png");
        try {
            file.getParentFile().mkdirs();
            BufferedImage image = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 240, 160);
            g.setColor(Color.getHSBColor((words.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
            g.fillOval(60, 20, 120, 120);
            g.dispose();
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            Logger.w(TAG, "picture not written: " + e);
        }
        return Uri.fromFile(file).toString();
    }

    /** The forecasts of the place and days the query asks for, or a spoken "not found". */
    private void weather(List<Instruction<?>> out, String dialogId, String query, String before) {
        LocalDate first = LocalDate.now();
        LocalDate last = first;
        String when = "今天";
        try {
            for (FactoidEntity entity : VoiceCloudStandIn.factoids().extract(query, "weather")) {
                String date = entity.getRefValues().get("date");
                String span = date != null ? date + "/" + date : entity.getRefValues().get("duration");
                if (span != null && span.matches("\\d{8}/\\d{8}")) {
                    first = LocalDate.parse(span.substring(0, 8), DAY);
                    last = LocalDate.parse(span.substring(9), DAY);
                    when = entity.getToken();
                    before = before.replace(when, "");
                    break;
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, "weather date not understood: " + e);
        }
        String place = before.replaceAll("的|^(帮我)?(查一下|查询|查查|看看)", "");
        if (place.isEmpty()) {
            place = nearestCity();
        }
        ArrayNode days = JsonNodeFactory.instance.arrayNode();
        StringBuilder speech = new StringBuilder(place + when);
        for (Object[] f : FORECASTS) {
            LocalDate day = (LocalDate) f[3];
            if (f[0].equals(place) && !day.isBefore(first) && !day.isAfter(last)) {
                days.addObject().put("date", day.toString()).put("location", place)
                        .put("low_temperature", String.valueOf(f[5])).put("high_temperature", String.valueOf(f[6]))
                        .putObject("weather_code").put("from", (String) f[4]);
                speech.append(days.size() > 1 ? "；" + day.getMonthValue() + "月" + day.getDayOfMonth() + "日" : "")
                        .append(f[4]).append("，").append(f[5]).append("到").append(f[6]).append("度");
            }
        }
        if (days.size() == 0) {
            VoiceCloudStandIn.say(out, dialogId, place.isEmpty() ? "没有找到你所在城市的天气，请说出城市的名字" : "没有找到" + place + when + "的天气");
            return;
        }
        ObjectNode weather = JsonNodeFactory.instance.objectNode();
        weather.set("weather", days);
        weather.putObject("skill_icon").put("description", "天气").putArray("sources");
        out.add(VoiceCloudStandIn.instruction("Template", "Weather", weather, dialogId));
        out.add(VoiceCloudStandIn.instruction("SpeechSynthesizer", "Speak", new SpeechSynthesizer.Speak(speech.toString()), dialogId));
    }

    /** The known city nearest to the client's coordinates; "" when it sent none or none is known. */
    private String nearestCity() {
        double[] at = location;
        String city = "";
        double best = Double.MAX_VALUE;
        for (Object[] f : at == null ? new ArrayList<Object[]>() : FORECASTS) {
            double d = Math.hypot((Double) f[1] - at[0], (Double) f[2] - at[1]);
            if (d < best) {
                best = d;
                city = (String) f[0];
            }
        }
        return city;
    }
}
