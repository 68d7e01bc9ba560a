/*
 * Plain holder of start ids and feed settings: each field has a setter and, except lastLevelIndex,
 * a getter, and nothing here checks, derives or combines values. Until set, fields keep Java's
 * defaults: 0 for the ints, false for the flags and null for the strings and chapters. The object
 * keeps exactly what callers store and hands it back unchanged, so any meaning or check of a value
 * lives with whoever calls these setters.
 */
package im.play.veedi.veedisdk.config;

import org.json.JSONArray;

/**
 * The ids the SDK was started with and the settings of the Veedi feed.
 */
public class AdConfig {

    private int developerId;            // also the secret
    private int gameId;
    private String orientation;
    /**
     * An int rather than a flag, so values other than 0 and 1 are stored as given.
     */
    private int debugMode;              // debug_state
    private int lastLevelIndex;
    private boolean prerollAtStart;     // video_autoplay
    private boolean prerollEnabled;
    private boolean postrollEnabled;    // read when the player closes
    private boolean rewarded;
    /**
     * setChapters keeps the caller's array reference, so later changes to that array show through
     * getChapters.
     */
    private JSONArray chapters;         // levels
    private String adUnitId;            // admob ad unit id
    private String developerName;
    private String gameName;
    private String titleSeo;
    /**
     * Stored as given; zero or a negative number is not rejected here.
     */
    private int adIntervalMinutes;

    public void setDeveloperId(int developerId) { this.developerId = developerId; }
    public int getDeveloperId() { return developerId; }

    public void setGameId(int gameId) { this.gameId = gameId; }
    public int getGameId() { return gameId; }

    public void setOrientation(String orientation) { this.orientation = orientation; }
    public String getOrientation() { return orientation; }

    public void setDebugMode(int debugMode) { this.debugMode = debugMode; }
    public int getDebugMode() { return debugMode; }

    public void setLastLevelIndex(int lastLevelIndex) { this.lastLevelIndex = lastLevelIndex; }

    public void setPrerollAtStart(boolean prerollAtStart) { this.prerollAtStart = prerollAtStart; }
    public boolean isPrerollAtStart() { return prerollAtStart; }

    public void setPrerollEnabled(boolean prerollEnabled) { this.prerollEnabled = prerollEnabled; }
    public boolean isPrerollEnabled() { return prerollEnabled; }

    public void setPostrollEnabled(boolean postrollEnabled) { this.postrollEnabled = postrollEnabled; }
    public boolean isPostrollEnabled() { return postrollEnabled; }

    public void setRewarded(boolean rewarded) { this.rewarded = rewarded; }
    public boolean isRewarded() { return rewarded; }

    public void setChapters(JSONArray chapters) { this.chapters = chapters; }
    public JSONArray getChapters() { return chapters; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public String getAdUnitId() { return adUnitId; }

    public void setDeveloperName(String developerName) { this.developerName = developerName; }
    public String getDeveloperName() { return developerName; }

    public void setGameName(String gameName) { this.gameName = gameName; }
    public String getGameName() { return gameName; }

    public void setTitleSeo(String titleSeo) { this.titleSeo = titleSeo; }
    public String getTitleSeo() { return titleSeo; }

    public void setAdIntervalMinutes(int adIntervalMinutes) { this.adIntervalMinutes = adIntervalMinutes; }
    public int getAdIntervalMinutes() { return adIntervalMinutes; }
}
