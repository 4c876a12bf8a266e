/*
 * Turns Tumblr API post objects into a flat list of Tumblr media entries, one for each
 * downloadable photo, video or audio item. generateTumblrList dispatches on the post type. Photo,
 * video and audio posts map their fields directly, while text and answer posts go through
 * generateTumblrObjectFromHTML, which parses the post HTML with Jsoup via getBody. That HTML path
 * reads <figure> elements when present and otherwise scans the whole markup with the two URL
 * regexes. The url argument is only passed on for error reporting.
 */
package com.allevel.tumbloader.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.allevel.tumbloader.models.HTMLData;
import com.allevel.tumbloader.models.Tumblr;
import com.allevel.tumbloader.models.TumblrPost;
import com.allevel.tumbloader.models.TumblrType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TumblrObjTool {

    /**
     * Matches http or https URLs whose path ends in gif, jpg, jpeg, png or bmp in any letter case;
     * the path character class also allows spaces and dots.
     */
    private static String imageRegex = "http(s?)://([\\w-]+\\.)+[\\w-]+(/[\\w- ./]*)+\\.(?:[gG][iI][fF]|[jJ][pP][gG]|[jJ][pP][eE][gG]|[pP][nN][gG]|[bB][mM][pP])";
    private static Pattern imagePattern = Pattern.compile(imageRegex);

    /**
     * Same shape as the image pattern but accepts only an .mp4 ending, in any letter case.
     */
    private static String videoRegex = "http(s?)://([\\w-]+\\.)+[\\w-]+(/[\\w- ./]*)+\\.(?:[mM][pP][4])";
    private static Pattern videoPattern = Pattern.compile(videoRegex);

    /**
     * Output keeps post order, and within a post, entries follow the order of its photos or parsed
     * elements. Post types not listed in the switch contribute nothing.
     */
    public static List<Tumblr> generateTumblrList(List<TumblrPost> tumblrPostList, String url) {
        List<Tumblr> tumblrList = new ArrayList<>();
        for (TumblrPost tumblrPost : tumblrPostList) {
            switch (tumblrPost.type) {
                case "text":
                case "answer":
                    tumblrList.addAll(generateTumblrObjectFromHTML(tumblrPost, url));
                    break;
                case "photo":
                    // Each photo becomes its own entry, with the full-size URL used both as the
                    // media link and as the thumbnail.
                    for (TumblrPost.TumblrPhoto photo : tumblrPost.listPhoto) {
                        tumblrList.add(new Tumblr(tumblrPost.caption
                                , photo.detail.url
                                , tumblrPost.postURL
                                , tumblrPost.id
                                , photo.detail.url
                                , TumblrType.photo
                                , TumblrType.tumblr));
                    }
                    break;
                case "video":
                    switch (tumblrPost.videoType) {
                        case "tumblr":
                            // Native Tumblr videos use videoURL, whereas Instagram-hosted ones
                            // below use customVideoURL; both take thumbnailURL as the preview.
                            tumblrList.add(new Tumblr(tumblrPost.caption
                                    , tumblrPost.videoURL
                                    , tumblrPost.postURL
                                    , tumblrPost.id
                                    , tumblrPost.thumbnailURL
                                    , TumblrType.video
                                    , TumblrType.tumblr));
                            break;
                        case "instagram":
                            tumblrList.add(new Tumblr(tumblrPost.caption
                                    , tumblrPost.customVideoURL
                                    , tumblrPost.postURL
                                    , tumblrPost.id
                                    , tumblrPost.thumbnailURL
                                    , TumblrType.video
                                    , TumblrType.instagram));
                            break;
                        default:
                            // A post of an unknown video type is skipped.
                            break;
                    }
                    break;
                case "audio":
                    switch (tumblrPost.audioType) {
                        case "tumblr":
                            // All three audio sources share the same fields and differ only in the
                            // source tag passed last, with albumArt as the preview image.
                            tumblrList.add(new Tumblr(tumblrPost.caption
                                    , tumblrPost.audioURL
                                    , tumblrPost.postURL
                                    , tumblrPost.id
                                    , tumblrPost.albumArt
                                    , TumblrType.audio
                                    , TumblrType.tumblr));
                            break;
                        case "soundcloud":
                            tumblrList.add(new Tumblr(tumblrPost.caption
                                    , tumblrPost.audioURL
                                    , tumblrPost.postURL
                                    , tumblrPost.id
                                    , tumblrPost.albumArt
                                    , TumblrType.audio
                                    , TumblrType.soundcloud));
                            break;
                        case "bandcamp":
                            tumblrList.add(new Tumblr(tumblrPost.caption
                                    , tumblrPost.audioURL
                                    , tumblrPost.postURL
                                    , tumblrPost.id
                                    , tumblrPost.albumArt
                                    , TumblrType.audio
                                    , TumblrType.bandcamp));
                            break;
                        default:
                            // A post of an unknown audio type is skipped too.
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        return tumblrList;
    }

    /**
     * Any exception during parsing is caught and reported through GAUtils with the original url;
     * entries added before the failure are kept, so the result can be partial.
     */
    private static List<Tumblr> generateTumblrObjectFromHTML(TumblrPost tumblrPost, String url) {
        List<Tumblr> tumblrList = new ArrayList<>();
        try {

            // Parse +Body or +Description
            Document bodyDocument = getBody(tumblrPost);
            // Null means neither body nor description could be parsed, and an empty list is
            // returned.
            if (bodyDocument == null) return tumblrList;

            // Select <Figure> in article tag
            Elements figureEles = bodyDocument.select("figure");
            if (figureEles.size() == 0) {
                // Cannot select any figure
                // #1 Parse photo
                String parsedString = bodyDocument.toString();
                // Without figures, the serialized document is scanned for image URLs first and
                // then for .mp4 URLs, so in this branch photo entries always come before video
                // entries; each match serves as both media link and thumbnail.
                Matcher photoMatcher = imagePattern.matcher(parsedString);
                while (photoMatcher.find()) {
                    tumblrList.add(new Tumblr(tumblrPost.caption
                            , photoMatcher.group(0)
                            , tumblrPost.postURL
                            , tumblrPost.id
                            , photoMatcher.group(0)
                            , TumblrType.photo
                            , TumblrType.tumblr));
                }
                // #2 Parse video
                Matcher videoMatcher = videoPattern.matcher(parsedString);
                while (videoMatcher.find()) {
                    tumblrList.add(new Tumblr(tumblrPost.caption
                            , videoMatcher.group(0)
                            , tumblrPost.postURL
                            , tumblrPost.id
                            , videoMatcher.group(0)
                            , TumblrType.video
                            , TumblrType.tumblr));
                }
            } else {

                // Start of parsing <Figure>
                for (Element element : figureEles) {

                    // SubInclude Video in <Figure>
                    if (element.hasAttr("data-npf")) {
                        // The data-npf attribute holds JSON that is mapped onto HTMLData. Its url
                        // becomes the video link, and the first poster, if any, becomes the
                        // thumbnail; otherwise the thumbnail is null.
                        String data_npf = element.attr("data-npf");
                        Gson gson = new GsonBuilder().create();
                        HTMLData htmlData = gson.fromJson(data_npf, HTMLData.class);

                        String poster = null;
                        // posterList may be missing or empty in the JSON, hence both checks before
                        // taking the first entry.
                        if (htmlData.posterList != null && !htmlData.posterList.isEmpty()) {
                            poster = htmlData.posterList.get(0).url;
                        }
                        tumblrList.add(new Tumblr(tumblrPost.caption
                                , htmlData.url
                                , tumblrPost.postURL
                                , tumblrPost.id
                                , poster
                                , TumblrType.video
                                , TumblrType.tumblr));
                    } else {
                        // From now on, only Images in here

                        Elements allChildrenEles = element.children();
                        // Only direct children are checked. A child carrying src is taken as a
                        // photo; otherwise the img elements under it are searched.
                        for (Element childEle : allChildrenEles) {

                            // #1 Parse images
                            if (childEle.hasAttr("src")) {
                                String image = childEle.attr("src");
                                tumblrList.add(new Tumblr(tumblrPost.caption
                                        , image
                                        , tumblrPost.postURL
                                        , tumblrPost.id
                                        , image
                                        , TumblrType.photo
                                        , TumblrType.tumblr));
                            } else {

                                // #2 Parse GIFs
                                Elements gifImages = childEle.select("img");
                                if (gifImages.hasAttr("src")) {
                                    String gif = gifImages.attr("src");
                                    tumblrList.add(new Tumblr(FilenameUtils.getName(gif)
                                            , gif, tumblrPost.postURL
                                            , tumblrPost.id
                                            , gif
                                            , TumblrType.video
                                            , TumblrType.tumblr));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            GAUtils.postEvent("ErrorPost - GetTumblrLink", "Generate-Object-V2", url);
        }
        return tumblrList;
    }

    private static Document getBody(TumblrPost tumblrPost) {
        try {
            // If parsing the body throws, the description is tried; if that throws too, null is
            // returned.
            return Jsoup.parse(tumblrPost.body);
        } catch (Exception e) {
            try {
                return Jsoup.parse(tumblrPost.description);
            } catch (Exception ex) {
                return null;
            }
        }
    }
}
