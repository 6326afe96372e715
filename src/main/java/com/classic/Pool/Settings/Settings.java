/*
 * Holds the app's user preferences, physics tuning values and rendering switches as mutable static
 * fields that the rest of the program reads directly, and stores them in Android
 * SharedPreferences. RestoreUserSettings loads each stored value, falling back to a fixed default
 * when a key is absent, and also loads per-game statistics from a second preferences file.
 * SaveUserSettings writes the values back under the same keys, so the key strings in the two
 * methods must stay paired. Each multi-choice setting is an enum carrying an int code; only that
 * int is stored, and the enum's from-method maps it back. The ambient light color is kept as an
 * index into a small table and expanded into the ambLight RGBA array by SetAmbLight, which both
 * the static initializer and the restore step call.
 */
package com.classic.Pool.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.classic.Pool.GameSelection.GameSelection;

public class Settings {

    /**
     * Prefix for a store search by package name; MarketURIFull below appends FullVerPkgName to it.
     */
    public static final String         MarketURIBase         = "market://search?q=pname:";
    private static final String        GoogleMarketURI       = MarketURIBase;
    private static final String        AmazonMarketURI       = "http://www.amazon.com/gp/mas/dl/android/";
    public static final String         FullVerPkgName        = "com.classic.Pool";

    /**
     * Joins the two constants above into the search URI for the package named by FullVerPkgName.
     */
    public static final String         MarketURIFull         = MarketURIBase + FullVerPkgName;

    //  default physics parameters
    public static final float          DEF_strikerFric           = 0.08f;
    /**
     * Each DEF_ constant in this group equals the starting value of the mutable physics field of
     * the same name below, and the fallback passed to getFloat for that field in
     * RestoreUserSettings.
     */
    public static final float          DEF_coinFric              = 0.12f;
    public static final float          DEF_rollingFric           = 0.015f;
    public static final float          DEF_crokFric              = 0.12f;
    public static final float          DEF_strikerCoinMassRatio  = 1.8f;
    public static final float          DEF_poolCueMassRatio      = 1.0f;
    public static final float          DEF_restitution           = 0.9f;
    public static final float          DEF_poolCushRest          = 0.7f;
    public static final float          DEF_poolSlidingFric       = 0.2f;
    public static final float          DEF_fieldOfView           = 15.0f;

    public static boolean              slender               = true;
    /**
     * Separate from useGLES20; neither persistence method reads or writes it.
     */
    public static boolean              usingGLES2            = true;
    public static boolean              settingsModified      = false;
    public static boolean              showScenery           = true;
    public static boolean              showPedestal          = true;
    public static boolean              showPocketNets        = true;
    public static boolean              showShadows           = true;
    public static boolean              showTranslucentBoard  = false;
    public static boolean              hideOffBoardGamePieces= false;
    public static boolean              hidePrompts           = true;
    public static boolean              preventSleep          = true;
    /**
     * First overwritten by the static initializer from the device model, then by
     * RestoreUserSettings, but only when a saved value exists.
     */
    public static boolean              useGLES20             = true;
    public static boolean              showZoomButton        = true;
    /**
     * Stored under the key "ShowTrajectory"; when that key is missing, RestoreUserSettings uses
     * Long rather than this initial Short.
     */
    public static CollisionVector      eCollisionVector      = CollisionVector.Short;
    public static boolean              elasticShots          = false;

    public static boolean              pollOnlinePlayers     = true;
    /**
     * Not saved or restored by this class, so every run starts with this value.
     */
    public static int                  pollInterval          = 4000;

    //  physics parameters
    public static float                strikerFric	      	   = 0.08f;
    /**
     * RestoreUserSettings overwrites these fields and SaveUserSettings writes them, using one key
     * per field that matches the field name.
     */
    public static float                coinFric			       = 0.12f;
    public static float                rollingFric			   = 0.015f;
    public static float                crokFric				   = 0.12f;
    public static float                strikerCoinMassRatio       = 1.8f;
    public static float                poolCueMassRatio           = 1.0f;
    public static float                restitution			       = 0.9f;
    public static float                poolCushRest			   = 0.7f;
    public static float                poolSlidingFric            = 0.2f;
    public static float                fieldOfView			       = 15.0f;

    /**
     * Persisted as its int code under "lightSource" and mapped back with fromSource.
     */
    public static LightSource          lightSource           = LightSource.方向;
    public static float []             lightPosDefault       = new float [] { 0.0f, 10000.0f, 0.0f, 1.0f };
    public static APSkill              eAPSkillLevel         = APSkill.AP_VETERAN;
    public static TextureResolution    eTexResolution        = TextureResolution.自动;
    public static BoardDesign          eBoardDesign          = BoardDesign.标准;
    public static Scenery              eScenery              = Scenery.标准;
    public static MeshComplexity       eMeshComplexity       = MeshComplexity.中;
    public static OnlineChat           eOnlineChat           = OnlineChat.禁用;
    public static boolean              chatTermsAccepted     = false;
    public static boolean              notifyChatAvailability= false;
    public static boolean              useSphericalCoins     = false;
    public static boolean              enableSounds          = true;
    public static boolean              enablePanMode         = true;

    // Material properties
    public static float []			   defaultAmb = new float [] {0.45f, 0.45f, 0.45f, 1.0f};
    public static float []			   defaultDiff = new float [] {0.65f, 0.65f, 0.65f, 1.0f};
    public static float []			   defaultSpec = new float [] {0.8f, 0.8f, 0.8f, 1.0f};
    public static float                defaultShine = 32.0f;

    /**
     * Persisted as a float under "sceneryRotn", defaulting to 0 when absent.
     */
    public static float                sceneryRotn = 0.0f;

    /**
     * Persisted under "touchSensitivity", defaulting to 1.0 when absent.
     */
    public static float                touchSensitivity = 1.0f;
    public static String               versionName = "";

    public static boolean              lowResTexture         = true;
    public static boolean              useVBOs               = true;

    public static boolean              trainingCueBall       = false;

    public static boolean              ballReflections       = true;

    // ambient light idx and color array
    public static int curLightIdx = 10;
    /**
     * Each entry packs three 4-bit channels, highest nibble first, which SetAmbLight divides by
     * 16. With 14 entries, the valid indexes run from 0 to 13.
     */
    static private short lightValues [] = new short [] { 0x222, 0x333, 0x444, 0x555, 0x666,
                                                         0x777, 0x888, 0x999, 0xaaa, 0xbbb,
                                                         0xccc, 0xddd, 0xeee, 0xfff };
    /**
     * RGBA ambient color that SetAmbLight fills in place. Only the first three slots change and
     * alpha stays 1.0, so code holding a reference to this array sees each update without
     * re-reading the field.
     */
    public static float ambLight [] = new float [] { 0.0f, 0.0f, 0.0f, 1.0f };

    static {
        // Runs after the field initializers above, so lightValues and ambLight already exist.
        // Starting from curLightIdx 10, it advances to 11 (0xddd) and sets each ambLight channel
        // to 13/16 = 0.8125.
        RotateAmbLight();
        // GLES 2.0 is disabled only on the Motorola Droid
        useGLES20 = !Build.MODEL.equalsIgnoreCase("DROID") ||
                    !Build.MANUFACTURER.equalsIgnoreCase("MOTOROLA");
    }

    /**
     * The int codes 0 to 2 are what get stored, not the constant names.
     */
    public static enum LightSource {
        无(0), 方向(1), 指向(2);

        private final int src;

        LightSource (int src) {
            this.src = src;
        }

        public int getSource() {
            return src;
        }

        /**
         * Searches values() linearly; a stored code with no match, such as 5, yields 无 rather than
         * null.
         */
        public static LightSource fromSource (int src) {
            for (LightSource va : LightSource.values())  {
                if (va.src == src)
                    return va;
            }
            return 无;
        }
    }

    public static enum OnlineChat {
        禁用(0), 私人(1), 所有(2);

        private final int chat;

        OnlineChat (int chat) {
            this.chat = chat;
        }

        public int getOnlineChat() {
            return chat;
        }

        /**
         * Unknown codes map to 禁用, which RestoreUserSettings also uses when nothing was saved.
         */
        public static OnlineChat fromOnlineChat (int chat) {
            for (OnlineChat va : OnlineChat.values())  {
                if (va.chat == chat)
                    return va;
            }
            return 禁用;
        }
    }

    public static enum MeshComplexity {
        低(0), 中(1), 高(2), 超高(3);

        private final int mc;

        MeshComplexity (int mc) {
            this.mc = mc;
        }

        public int getMeshComplexity() {
            return mc;
        }

        /**
         * Finds this constant's code in values() and returns the item from the following
         * iteration. For the last constant, 超高, the loop ends with no next item and the method
         * wraps to values()[0]. So 中 gives 高, and 超高 gives 低.
         */
        public MeshComplexity getNextMeshComplexity() {
            boolean bLoop = false;
            for (MeshComplexity va : MeshComplexity.values())  {
                if (bLoop)
                    return va;
                if (va.mc == mc)
                    bLoop = true;
            }
            return MeshComplexity.values()[0]; // wrap around to the first
        }

        /**
         * Unknown codes give 中.
         */
        public static MeshComplexity fromMeshComplexity (int mc) {
            for (MeshComplexity va : MeshComplexity.values())  {
                if (va.mc == mc)
                    return va;
            }
            return 中;
        }
    }

    public static enum TextureResolution {
        自动(0), 低(1), 高(2);

        private final int res;

        TextureResolution (int res) {
            this.res = res;
        }

        public int getResolution() {
            return res;
        }

        /**
         * Unknown codes give 自动, the same value RestoreUserSettings uses when the key is missing.
         */
        public static TextureResolution fromResolution (int res) {
            for (TextureResolution va : TextureResolution.values())  {
                if (va.res == res)
                    return va;
            }
            return 自动;
        }
    }

    /**
     * Codes 0 to 3 follow declaration order; getSkillF returns the same code as a float.
     */
    public static enum APSkill {
        AP_FLAWLESS(0), AP_VETERAN(1), AP_GRADUATE(2), AP_ROOKIE(3);

        private final int skill;

        APSkill (int skill) {
            this.skill = skill;
        }

        public float getSkillF() {
            return (float)skill;
        }

        public int getSkill() {
            return skill;
        }

        /**
         * Unknown codes give AP_VETERAN, matching the initial value of eAPSkillLevel.
         */
        public static APSkill fromSkill (int skill) {
            for (APSkill va : APSkill.values())  {
                if (va.skill == skill)
                    return va;
            }
            return AP_VETERAN;
        }
    }

    public static enum Scenery {
        标准(0), 室外(1), 花式(2), 办公室(3);

        private final int scn;

        Scenery (int scn) {
            this.scn = scn;
        }

        public int getScenery() {
            return scn;
        }

        /**
         * Cycles in declaration order in the same way as getNextMeshComplexity, wrapping from 办公室
         * back to 标准.
         */
        public Scenery getNextScenery() {
            boolean bLoop = false;
            for (Scenery va : Scenery.values())  {
                if (bLoop)
                    return va;
                if (va.scn == scn)
                    bLoop = true;
            }
            return Scenery.values()[0]; // wrap around to the first
        }

        public static Scenery fromScenery (int scn) {
            for (Scenery va : Scenery.values())  {
                if (va.scn == scn)
                    return va;
            }
            return 标准;
        }
    }

    /**
     * Persisted under the key "ShowTrajectory" as its int code.
     */
    public static enum CollisionVector {
        无(0), CueOnly(1), Short(2), Long(3);

        private final int vec;

        CollisionVector (int vec) {
            this.vec = vec;
        }

        public int getVec() {
            return vec;
        }

        /**
         * Unknown codes give Long, the same value RestoreUserSettings uses when the key is
         * missing.
         */
        public static CollisionVector fromVec (int vec) {
            for (CollisionVector va : CollisionVector.values())  {
                if (va.vec == vec)
                    return va;
            }
            return Long;
        }
    }

    public static enum BoardDesign {
        标准(0), 花式(1);

        private final int dsgn;

        BoardDesign (int dsgn) {
            this.dsgn = dsgn;
        }

        public int getDesign() {
            return dsgn;
        }

        /**
         * With two designs this toggles: 标准 gives 花式, and 花式 wraps back to 标准.
         */
        public BoardDesign getNextDesign() {
            boolean bLoop = false;
            for (BoardDesign va : BoardDesign.values())  {
                if (bLoop)
                    return va;
                if (va.dsgn == dsgn)
                    bLoop = true;
            }
            return BoardDesign.values()[0]; // wrap around to the first
        }

        public static BoardDesign fromDesign (int dsgn) {
            for (BoardDesign va : BoardDesign.values())  {
                if (va.dsgn == dsgn)
                    return va;
            }
            return 标准;
        }
    }
    /**
     * Reads the persisted settings from the "Carrom3DPreferences" file, using a fixed default for
     * each missing key, then loads per-game statistics from "Carrom3DCashValues". Enum-valued
     * settings go through their from-method, so an unrecognized stored code falls back to that
     * enum's default instead of failing.
     */
    public static void RestoreUserSettings(Context context) {

        SharedPreferences settings = context.getSharedPreferences("Carrom3DPreferences", 0);
        showScenery           = settings.getBoolean ("showScenery", true);
        showPedestal          = settings.getBoolean ("showPedestal", true);
        showPocketNets        = settings.getBoolean ("showPocketNets", true);
        showShadows           = settings.getBoolean ("showShadows", true);
        hideOffBoardGamePieces= settings.getBoolean ("hideOffBoardGamePieces", false);
        hidePrompts           = settings.getBoolean ("hidePrompts", true);
        ballReflections       = settings.getBoolean ("ballReflections", true);
        trainingCueBall       = settings.getBoolean ("trainingCueBall", false);
        showZoomButton        = settings.getBoolean ("showZoomButton", true);
        enableSounds          = settings.getBoolean ("enableSounds", true);
        // The key is "useVBOs2", not the field name; SaveUserSettings writes that same key.
        useVBOs               = settings.getBoolean ("useVBOs2", true);
        preventSleep          = settings.getBoolean ("preventSleep", true);
        // Checked with contains so that, before any save, the device-based value set by the static
        // initializer is kept instead of being replaced by the getBoolean default of true.
        if (settings.contains("useGLES20"))
            useGLES20         = settings.getBoolean ("useGLES20", true);
        useSphericalCoins     = settings.getBoolean ("useSphericalCoins", false);
        enablePanMode         = settings.getBoolean ("enablePanMode", true);

        // The default 5 selects 0x777, which gives 7/16 = 0.4375 per channel. SetAmbLight must run
        // next so that ambLight matches the restored index.
        curLightIdx           = settings.getInt    ("ambientLightIdx", 5);
        SetAmbLight();

        int source = settings.getInt ("lightSource", LightSource.方向.getSource());
        lightSource = LightSource.fromSource(source);
        eTexResolution = TextureResolution.fromResolution(settings.getInt ("textureResolution", TextureResolution.自动.getResolution()));
        eBoardDesign = BoardDesign.fromDesign (settings.getInt ("BoardDesign", BoardDesign.标准.getDesign()));
        eScenery = Scenery.fromScenery (settings.getInt ("Scenery", Scenery.标准.getScenery()));
        // A missing key falls back to 高, while a stored code that matches nothing falls back to 中
        // inside fromMeshComplexity.
        eMeshComplexity = MeshComplexity.fromMeshComplexity(settings.getInt ("MeshComplexity", MeshComplexity.高.getMeshComplexity()));

        sceneryRotn = settings.getFloat ("sceneryRotn", 0.0f);

        touchSensitivity = settings.getFloat ("touchSensitivity", 1.0f);

        // The key "ShowTrajectory" holds the code for eCollisionVector; a missing key and an
        // unknown code both give Long.
        eCollisionVector = CollisionVector.fromVec(settings.getInt ("ShowTrajectory", CollisionVector.Long.getVec()));
        elasticShots = settings.getBoolean ("elasticShots", false);

        //  physics parameters
        strikerFric           = settings.getFloat("strikerFric", 0.08f);
        coinFric              = settings.getFloat("coinFric", 0.12f);
        rollingFric           = settings.getFloat("rollingFric", 0.015f);
        crokFric              = settings.getFloat("crokFric", 0.12f);
        strikerCoinMassRatio  = settings.getFloat("strikerCoinMassRatio", 1.8f);
        poolCueMassRatio      = settings.getFloat("poolCueMassRatio", 1.0f);
        restitution           = settings.getFloat("restitution", 0.9f);
        poolCushRest          = settings.getFloat("poolCushRest", 0.7f);
        poolSlidingFric       = settings.getFloat("poolSlidingFric", 0.2f);
        fieldOfView           = settings.getFloat("fieldOfView", 15.0f);

        pollOnlinePlayers     = settings.getBoolean("pollOnlinePlayers", true);
        eOnlineChat           = OnlineChat.fromOnlineChat(settings.getInt("OnlineChat", OnlineChat.禁用.getOnlineChat()));

        // Statistics live in a separate private file. Each game's stats object reads its values
        // under the name passed here, which must match the name used in SaveUserSettings.
        SharedPreferences store = context.getSharedPreferences("Carrom3DCashValues", Context.MODE_PRIVATE);
        GameSelection.statsSquareCarrom.getStats(store,			"SquareCarrom");
        GameSelection.statsRoundCarrom.getStats(store,			"RoundCarrom");
        GameSelection.statsHexCarrom.getStats(store,			"HexCarrom");
        GameSelection.statsCrokinole.getStats(store,			"Crokinole");
        GameSelection.statsPoolUS8.getStats(store,				"PoolUS8");
        GameSelection.statsPoolUK8.getStats(store,				"PoolUK8");
        GameSelection.statsPoolUS9.getStats(store,				"PoolUS9");
        GameSelection.statsPoolStraight.getStats(store,			"PoolStraight");
        GameSelection.statsOnePocket.getStats(store,			"OnePocket");
        GameSelection.statsCaromBilliards.getStats(store,		"CaromBilliards");
        GameSelection.statsSnooker.getStats(store,				"Snooker");
        GameSelection.statsSnooker6.getStats(store,				"Snooker6");
        GameSelection.statsSnooker10.getStats(store,				"Snooker10");
        GameSelection.statsPoolDrill.getStats(store,				"PoolDrill");
        GameSelection.statsPoolDrill2.getStats(store,			"PoolDrill2");
    }

    /**
     * Writes the settings to "Carrom3DPreferences" under the keys RestoreUserSettings reads, and
     * commits them before opening a second editor for the statistics file. Each commit writes
     * synchronously, so the call blocks until both files are stored.
     */
    public static void SaveUserSettings(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("Carrom3DPreferences", 0);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("showScenery",               showScenery);
        editor.putBoolean("showPedestal",              showPedestal);
        editor.putBoolean("showPocketNets",            showPocketNets);
        editor.putBoolean("showShadows",               showShadows);
        editor.putBoolean("hideOffBoardGamePieces",    hideOffBoardGamePieces);
        editor.putBoolean("hidePrompts",               hidePrompts);
        editor.putBoolean("ballReflections",           ballReflections);
        editor.putBoolean("trainingCueBall",           trainingCueBall);
        editor.putBoolean("showZoomButton",            showZoomButton);
        editor.putBoolean("enableSounds",              enableSounds);
        editor.putBoolean("useVBOs2",                  useVBOs);
        editor.putBoolean("preventSleep",              preventSleep);
        // Always written, so from the first save onward RestoreUserSettings finds this key and no
        // longer keeps the static-initializer value.
        editor.putBoolean("useGLES20",                 useGLES20);
        editor.putBoolean("useSphericalCoins",         useSphericalCoins);
        editor.putBoolean("enablePanMode",             enablePanMode);

        // Enums are stored as their int codes, which the from-methods map back on restore;
        // changing a code makes earlier saved values resolve to a different constant or to the
        // fallback.
        editor.putInt  ("lightSource",                 lightSource.getSource());
        editor.putInt  ("textureResolution",           eTexResolution.getResolution());
        editor.putInt  ("APSkillLevel",                eAPSkillLevel.getSkill());
        editor.putInt  ("BoardDesign",                 eBoardDesign.getDesign());
        editor.putInt  ("Scenery",                     eScenery.getScenery());
        editor.putInt  ("MeshComplexity",              eMeshComplexity.getMeshComplexity());
        editor.putInt  ("ambientLightIdx",             curLightIdx);

        editor.putFloat("sceneryRotn",                 sceneryRotn);
        editor.putFloat("touchSensitivity",            touchSensitivity);

        editor.putInt   ("ShowTrajectory",             eCollisionVector.getVec());
        editor.putBoolean("elasticShots",              elasticShots);

        //  physics parameters
        editor.putFloat("strikerFric",                 strikerFric);
        editor.putFloat("coinFric",                    coinFric);
        editor.putFloat("rollingFric",                 rollingFric);
        editor.putFloat("crokFric",                    crokFric);
        editor.putFloat("strikerCoinMassRatio",        strikerCoinMassRatio);
        editor.putFloat("poolCueMassRatio",            poolCueMassRatio);
        editor.putFloat("restitution",                 restitution);
        editor.putFloat("poolCushRest",                poolCushRest);
        editor.putFloat("poolSlidingFric",             poolSlidingFric);
        editor.putFloat("fieldOfView",                 fieldOfView);
        editor.putBoolean("pollOnlinePlayers",         pollOnlinePlayers);
        editor.putInt ("OnlineChat",                   eOnlineChat.getOnlineChat());

        editor.commit();

        // Reuses the editor variable for the second file. The stats objects add their entries to
        // this editor, and the commit below writes them all in one batch.
        SharedPreferences store = context.getSharedPreferences("Carrom3DCashValues", Context.MODE_PRIVATE);
        editor = store.edit();
        GameSelection.statsSquareCarrom.putStats(editor,		"SquareCarrom");
        GameSelection.statsRoundCarrom.putStats(editor,		"RoundCarrom");
        GameSelection.statsHexCarrom.putStats(editor,			"HexCarrom");
        GameSelection.statsCrokinole.putStats(editor,			"Crokinole");
        GameSelection.statsPoolUS8.putStats(editor,			"PoolUS8");
        GameSelection.statsPoolUK8.putStats(editor,			"PoolUK8");
        GameSelection.statsPoolUS9.putStats(editor,			"PoolUS9");
        GameSelection.statsPoolStraight.putStats(editor,		"PoolStraight");
        GameSelection.statsOnePocket.putStats(editor,			"OnePocket");
        GameSelection.statsCaromBilliards.putStats(editor,	    "CaromBilliards");
        GameSelection.statsSnooker.putStats(editor,			"Snooker");
        GameSelection.statsSnooker6.putStats(editor,			"Snooker6");
        GameSelection.statsSnooker10.putStats(editor,			"Snooker10");
        GameSelection.statsPoolDrill.putStats(editor,			"PoolDrill");
        GameSelection.statsPoolDrill2.putStats(editor,		"PoolDrill2");
        editor.commit();

    }

    /**
     * Limits curLightIdx to at most 13, then splits the entry into three 4-bit channels and
     * divides each by 16. Red comes from bits 8 to 11, green from bits 4 to 7 after masking, and
     * blue from bits 0 to 3. For example, index 13 (0xfff) gives 15/16 = 0.9375 on each channel,
     * so the brightest ambient level stays below 1.0.
     */
    public static void SetAmbLight() {
        curLightIdx = Math.min(curLightIdx, lightValues.length - 1);
        int lightColor = lightValues [curLightIdx];
        // No mask is needed here because every table entry fits in 12 bits, so the shift leaves
        // only the top nibble.
        ambLight[0] = (float)(lightColor >>   8) / 16.0f;
        ambLight[1] = (float)(lightColor >>   4 & 0x0f) / 16.0f;
        ambLight[2] = (float)(lightColor        & 0x0f) / 16.0f;
    }

    /**
     * Steps to the next brightness level and wraps from 13 back to 0, so repeated calls cycle
     * through all 14 levels.
     */
    public static void RotateAmbLight() {
        if (++curLightIdx >= lightValues.length)
            curLightIdx = 0;
        SetAmbLight();
    }
}
