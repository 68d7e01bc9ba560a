package im.play.veedi.veedisdk.config;

import org.json.JSONArray;

/**
 * Settings of the Veedi feed. Several values are set under one name and read under another; each
 * pair below is one field.
 */
public class AdConfig {

    private int priority;               // developer id, also read as the secret
    private int type;                   // game id
    private String imageUrl;            // orientation
    private int width;                  // debug_state
    private int height;                 // last index of levels
    private boolean cached;             // video_autoplay: preroll at start
    private boolean enabled;            // preroll
    private boolean visible;            // postroll, read when the player closes
    private boolean rewarded;           // rewarded rules, also read as prefetch
    private JSONArray extras;           // levels: the chapters
    private String iconUrl;             // admob ad unit id
    private String title;               // developer name
    private String body;                // game name
    private String clickUrl;            // title_seo
    private int position;               // ads time interval

    public void setPriority(int priority) { this.priority = priority; }
    public int getPriority() { return priority; }
    public int getSecret() { return priority; }

    public void setType(int type) { this.type = type; }
    public int getType() { return type; }
    public int getGameId() { return type; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getOrientation() { return imageUrl; }

    public void setWidth(int width) { this.width = width; }
    public int getDebugMode() { return width; }

    public void setHeight(int height) { this.height = height; }

    public void setCached(boolean cached) { this.cached = cached; }
    public boolean isCached() { return cached; }
    public boolean isPrerollAtStart() { return cached; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }
    public boolean isPrerollEnabled() { return enabled; }

    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isMidrollEnabled() { return visible; }

    public void setRewarded(boolean rewarded) { this.rewarded = rewarded; }
    public boolean isRewarded() { return rewarded; }
    public boolean isPrefetchEnabled() { return rewarded; }

    public void setExtras(JSONArray extras) { this.extras = extras; }
    public JSONArray getExtras() { return extras; }
    public JSONArray getChapters() { return extras; }

    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getIconUrl() { return iconUrl; }

    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }

    public void setBody(String body) { this.body = body; }
    public String getBody() { return body; }

    public void setClickUrl(String clickUrl) { this.clickUrl = clickUrl; }
    public String getClickUrl() { return clickUrl; }

    public void setPosition(int position) { this.position = position; }
    public int getPosition() { return position; }
}
