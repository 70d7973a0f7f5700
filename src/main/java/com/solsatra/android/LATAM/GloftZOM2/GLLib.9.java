package com.solsatra.android.LATAM.GloftZOM2;

import javax.microedition.canvas.c;
import javax.microedition.canvas.n;
import javax.microedition.midlet.d;

/**
 * Implements Runnable so one body serves both modes: a dedicated thread that loops until shutdown,
 * or, with useCallSerially, one frame for each call to run.
 */
public abstract class GLLib extends c implements Runnable
{
  /**
   * This is cleared after every update, so a value set during onIdle never carries into the next
   * frame.
   */
  static boolean frameDirty;
  static n display;
  private static boolean runFlag;
  /**
   * Only used on the quit path, after releaseResources, and then only when debugMode is off.
   */
  static d midlet;
  /**
   * Its monitor is held while the loop thread waits during a pause.
   */
  static GLLib instance;
  /**
   * This is read once per pass, before any update. While it is set, onIdle does not run and the
   * frame clock is not restamped.
   */
  static boolean paused;
  /**
   * A negative value ends the main loop at the top of the next pass. The catch block sets it to
   * -1.
   */
  static int loopState;
  public static boolean debugRender;
  public static boolean useInputScroll;
  /**
   * Target length of one frame in ms for both pacing modes. For example, 40 gives at most 25
   * frames per second. A value of 0 or less means the yield loop never runs and the sleep mode
   * sleeps 1 ms.
   */
  private static int frameDurationMs;
  /**
   * This is only read when allowCustomSleepTime is set. A negative value falls back to the normal
   * pacing, 0 yields once per frame, and a positive value sleeps that many ms per frame.
   */
  private static int customSleepTime;
  /**
   * Time in ms at the end of the previous frame's pause. Each read is clamped down to the current
   * time, so a clock that steps backward never gives a negative elapsed time.
   */
  private long lastFrameTime;

  // Builds one line per configuration setting; the lines are not kept.
  void dumpConfig()
  {
    // Labels that begin with extra spaces are indented under the entry built just before them.
    if (GameConfig.screenWidth != 0);
    new StringBuffer().append("screenWidth                                            = ").append(GameConfig.screenWidth).toString();
    if (GameConfig.screenHeight != 0);
    new StringBuffer().append("screenHeight                                           = ").append(GameConfig.screenHeight).toString();
    if (!GameConfig.fullScreen);
    new StringBuffer().append("useSystemGc                                            = ").append(GameConfig.fullScreen).toString();
    if (GameConfig.soundVolume != 0);
    new StringBuffer().append("lowMemoryLimit                                         = ").append(GameConfig.soundVolume).toString();
    if (GameConfig.musicVolume != 0);
    new StringBuffer().append("highMemoryLimit                                        = ").append(GameConfig.musicVolume).toString();
    if (!GameConfig.vibrationEnabled);
    new StringBuffer().append("useFrameDT                                             = ").append(GameConfig.vibrationEnabled).toString();
    if (!GameConfig.touchEnabled);
    new StringBuffer().append("platformRequestOnExit                                  = ").append(GameConfig.touchEnabled).toString();
    if (GameConfig.debugMode);
    new StringBuffer().append("disableNotifyDestroyed                                 = ").append(GameConfig.debugMode).toString();
    if (GameConfig.skipIntro);
    new StringBuffer().append("exitOnFailedAssert                                     = ").append(GameConfig.skipIntro).toString();
    if (!GameConfig.autoAim);
    new StringBuffer().append("useRepaintAtResume                                     = ").append(GameConfig.autoAim).toString();
    if (GameConfig.cheatEnabledSession);
    new StringBuffer().append("useSafeFillRect                                        = ").append(GameConfig.cheatEnabledSession).toString();
    if (GameConfig.showFps);
    new StringBuffer().append("useDrawLineClippingBug                                 = ").append(GameConfig.showFps).toString();
    if (!GameConfig.netLogging);
    new StringBuffer().append("useSafeDrawRegion                                      = ").append(GameConfig.netLogging).toString();
    if (GameConfig.cheatMode);
    new StringBuffer().append("useSoftwareDoubleBuffer                                = ").append(GameConfig.cheatMode).toString();
    if (GameConfig.demoMode);
    new StringBuffer().append("useSoftwareDoubleBufferScaling                         = ").append(GameConfig.demoMode).toString();
    if (GameConfig.trialMode);
    new StringBuffer().append("useSoftwareDoubleBufferLarge                           = ").append(GameConfig.trialMode).toString();
    if (GameConfig.frameRateLimit != 25);
    new StringBuffer().append("FPSLimiter                                             = ").append(GameConfig.frameRateLimit).toString();
    if (!GameConfig.useSleepInsteadOfYield);
    new StringBuffer().append("useSleepInsteadOfYield                                 = ").append(GameConfig.useSleepInsteadOfYield).toString();
    if (GameConfig.sleepDurationWhenSuspended != 1);
    new StringBuffer().append("    sleepDurationWhenSuspended                         = ").append(GameConfig.sleepDurationWhenSuspended).toString();
    if (GameConfig.allowCustomSleepTime);
    new StringBuffer().append("allowCustomSleepTime                                   = ").append(GameConfig.allowCustomSleepTime).toString();
    if (GameConfig.useCallSerially);
    new StringBuffer().append("useCallSerially                                        = ").append(GameConfig.useCallSerially).toString();
    if (GameConfig.threadWaitOnInterrupt);
    new StringBuffer().append("    threadWaitOnInterrupt                              = ").append(GameConfig.threadWaitOnInterrupt).toString();
    if (!GameConfig.useServiceRepaints);
    new StringBuffer().append("useServiceRepaints                                     = ").append(GameConfig.useServiceRepaints).toString();
    if (GameConfig.useFakeInterruptHandling);
    new StringBuffer().append("useFakeInterruptHandling                               = ").append(GameConfig.useFakeInterruptHandling).toString();
    if (GameConfig.connectTimeoutMs != 3000);
    new StringBuffer().append("    FakeInterruptThreshold                             = ").append(GameConfig.connectTimeoutMs).toString();
    if (GameConfig.useDrawPartialRGB);
    new StringBuffer().append("useDrawPartialRGB                                      = ").append(GameConfig.useDrawPartialRGB).toString();
    if (GameConfig.useDrawRGBTranslationFix);
    new StringBuffer().append("useDrawRGBTranslationFix                               = ").append(GameConfig.useDrawRGBTranslationFix).toString();
    if (GameConfig.MIDP2forceNonFullScreen);
    new StringBuffer().append("MIDP2forceNonFullScreen                                = ").append(GameConfig.MIDP2forceNonFullScreen).toString();
    if (GameConfig.useNokiaS60SetClipBugfix);
    new StringBuffer().append("useNokiaS60SetClipBugfix                               = ").append(GameConfig.useNokiaS60SetClipBugfix).toString();
    if (GameConfig.useDrawRGBOffsetFix);
    new StringBuffer().append("useDrawRGBOffsetFix                                    = ").append(GameConfig.useDrawRGBOffsetFix).toString();
    if (GameConfig.alphaRectBufferSize != 16);
    new StringBuffer().append("alphaRectBufferSize                                    = ").append(GameConfig.alphaRectBufferSize).toString();
    if (GameConfig.alphaRectUseImage);
    new StringBuffer().append("alphaRectUseImage                                      = ").append(GameConfig.alphaRectUseImage).toString();
    if (GameConfig.useFillTriangleSoft);
    new StringBuffer().append("useFillTriangleSoft                                    = ").append(GameConfig.useFillTriangleSoft).toString();
    if (GameConfig.useGetDisplayColorMagentaFix != -1);
    new StringBuffer().append("useGetDisplayColorMagentaFix                           = ").append(GameConfig.useGetDisplayColorMagentaFix).toString();
    if (GameConfig.divideLargeImageDrawing);
    new StringBuffer().append("divideLargeImageDrawing                                = ").append(GameConfig.divideLargeImageDrawing).toString();
    if (GameConfig.divideLargeImageDrawing_maxWidth != 1000);
    new StringBuffer().append("divideLargeImageDrawing_maxWidth                       = ").append(GameConfig.divideLargeImageDrawing_maxWidth).toString();
    if (GameConfig.divideLargeImageDrawing_maxHeight != 1000);
    new StringBuffer().append("divideLargeImageDrawing_maxHeight                      = ").append(GameConfig.divideLargeImageDrawing_maxHeight).toString();
    if (!GameConfig.softkeyOKOnLeft);
    new StringBuffer().append("softkeyOKOnLeft                                        = ").append(GameConfig.softkeyOKOnLeft).toString();
    if (GameConfig.keycodeLeftSoftkey != -6);
    new StringBuffer().append("keycodeLeftSoftkey                                     = ").append(GameConfig.keycodeLeftSoftkey).toString();
    if (GameConfig.keycodeRightSoftkey != -7);
    new StringBuffer().append("keycodeRightSoftkey                                    = ").append(GameConfig.keycodeRightSoftkey).toString();
    if (GameConfig.keycodeFire != -5);
    new StringBuffer().append("keycodeFire                                            = ").append(GameConfig.keycodeFire).toString();
    if (GameConfig.keycodeUp != -1);
    new StringBuffer().append("keycodeUp                                              = ").append(GameConfig.keycodeUp).toString();
    if (GameConfig.keycodeDown != -2);
    new StringBuffer().append("keycodeDown                                            = ").append(GameConfig.keycodeDown).toString();
    if (GameConfig.keycodeLeft != -3);
    new StringBuffer().append("keycodeLeft                                            = ").append(GameConfig.keycodeLeft).toString();
    if (GameConfig.keycodeRight != -4);
    new StringBuffer().append("keycodeRight                                           = ").append(GameConfig.keycodeRight).toString();
    if (!GameConfig.useKeyStateing);
    new StringBuffer().append("useKeyAccumulation                                     = ").append(GameConfig.useKeyStateing).toString();
    if (GameConfig.useQwertyKeyboard);
    new StringBuffer().append("    useQwertyKeyboard                                  = ").append(GameConfig.useQwertyKeyboard).toString();
    if (GameConfig.useAbsoluteValueOfKeyCode);
    new StringBuffer().append("useAbsoluteValueOfKeyCode                              = ").append(GameConfig.useAbsoluteValueOfKeyCode).toString();
    if (GameConfig.blackberryTrackballSensitivity != 0);
    new StringBuffer().append("blackberryTrackballSensitivity                         = ").append(GameConfig.blackberryTrackballSensitivity).toString();
    if (GameConfig.useBBFirmware420);
    new StringBuffer().append("useBBFirmware420                                       = ").append(GameConfig.useBBFirmware420).toString();
    if (GameConfig.useBugFixMultipleKeyPressed);
    new StringBuffer().append("useBugFixMultipleKeyPressed                            = ").append(GameConfig.useBugFixMultipleKeyPressed).toString();
    if (GameConfig.useNativeKeyBehavior);
    new StringBuffer().append("useNativeKeyBehavior                                   = ").append(GameConfig.useNativeKeyBehavior).toString();
    if (GameConfig.useVolumeKeys);
    new StringBuffer().append("useVolumeKeys                                          = ").append(GameConfig.useVolumeKeys).toString();
    if (GameConfig.keycodeVolumeUp != 0);
    new StringBuffer().append("    keycodeVolumeUp                                    = ").append(GameConfig.keycodeVolumeUp).toString();
    if (GameConfig.keycodeVolumeDown != 0);
    new StringBuffer().append("    keycodeVolumeDown                                  = ").append(GameConfig.keycodeVolumeDown).toString();
    if (GameConfig.simulateNavigation);
    new StringBuffer().append("simulateNavigation                                     = ").append(GameConfig.simulateNavigation).toString();
    if (GameConfig.simulatedHoldDuration != 2);
    new StringBuffer().append("simulatedHoldDuration                                  = ").append(GameConfig.simulatedHoldDuration).toString();
    if (GameConfig.useFlashLightInsteadOfVibration);
    new StringBuffer().append("useFlashLightInsteadOfVibration                        = ").append(GameConfig.useFlashLightInsteadOfVibration).toString();
    if (GameConfig.math_fixedPointBase != 8);
    new StringBuffer().append("math_fixedPointBase                                    = ").append(GameConfig.math_fixedPointBase).toString();
    if (GameConfig.math_angleFixedPointBase != 8);
    new StringBuffer().append("math_angleFixedPointBase                               = ").append(GameConfig.math_angleFixedPointBase).toString();
    if (!GameConfig.math_AtanUseCacheTable);
    new StringBuffer().append("math_AtanUseCacheTable                                 = ").append(GameConfig.math_AtanUseCacheTable).toString();
    if (!GameConfig.text_useStringCache);
    new StringBuffer().append("text_useStringCache                                    = ").append(GameConfig.text_useStringCache).toString();
    if (GameConfig.text_useStringCachePool);
    new StringBuffer().append("text_useStringCachePool                                = ").append(GameConfig.text_useStringCachePool).toString();
    if (GameConfig.text_stringCachePoolSize != 50);
    new StringBuffer().append("    text_stringCachePoolSize                           = ").append(GameConfig.text_stringCachePoolSize).toString();
    if (GameConfig.text_useInternalUTF8Converter);
    new StringBuffer().append("text_useInternalUTF8Converter                          = ").append(GameConfig.text_useInternalUTF8Converter).toString();
    if (GameConfig.text_useMultipleTextPacks);
    new StringBuffer().append("text_useMultipleTextPacks                              = ").append(GameConfig.text_useMultipleTextPacks).toString();
    if (GameConfig.text_maxPacks != 32);
    new StringBuffer().append("    text_maxPacks                                      = ").append(GameConfig.text_maxPacks).toString();
    if (GameConfig.text_maxStringsLog2 != 10);
    new StringBuffer().append("    text_maxStringsLog2                                = ").append(GameConfig.text_maxStringsLog2).toString();
    if (GameConfig.text_useTextFormatByLanguageRules);
    new StringBuffer().append("text_useTextFormatByLanguageRules                      = ").append(GameConfig.text_useTextFormatByLanguageRules).toString();
    if (!GameConfig.sound_enable);
    new StringBuffer().append("sound_enable                                           = ").append(GameConfig.sound_enable).toString();
    if (GameConfig.sound_numberOfChannels != 2);
    new StringBuffer().append("    sound_numberOfChannels                             = ").append(GameConfig.sound_numberOfChannels).toString();
    if (!GameConfig.sound_enableThread);
    new StringBuffer().append("    sound_enableThread                                 = ").append(GameConfig.sound_enableThread).toString();
    if (GameConfig.sound_useSynchronization);
    new StringBuffer().append("        sound_useSynchronization                       = ").append(GameConfig.sound_useSynchronization).toString();
    if (!GameConfig.sound_useJSR135);
    new StringBuffer().append("    sound_useJSR135                                    = ").append(GameConfig.sound_useJSR135).toString();
    if (GameConfig.sound_useCachedPlayers);
    new StringBuffer().append("    sound_useCachedPlayers                             = ").append(GameConfig.sound_useCachedPlayers).toString();
    if (GameConfig.sound_useRealizedPlayers);
    new StringBuffer().append("        sound_useRealizedPlayers                       = ").append(GameConfig.sound_useRealizedPlayers).toString();
    if (GameConfig.sound_usePrefetchedPlayers);
    new StringBuffer().append("        sound_usePrefetchedPlayers                     = ").append(GameConfig.sound_usePrefetchedPlayers).toString();
    if (!GameConfig.sound_useSetMediaTimeBeforePlay);
    new StringBuffer().append("    sound_useSetMediaTimeBeforePlay                    = ").append(GameConfig.sound_useSetMediaTimeBeforePlay).toString();
    if (GameConfig.sound_useFakeMediaDuration);
    new StringBuffer().append("    sound_useFakeMediaDuration                         = ").append(GameConfig.sound_useFakeMediaDuration).toString();
    if (GameConfig.sound_useFreeChannelOnStop);
    new StringBuffer().append("    sound_useFreeChannelOnStop                         = ").append(GameConfig.sound_useFreeChannelOnStop).toString();
    if (!GameConfig.sound_useStopSoundsOnInterrupt);
    new StringBuffer().append("    sound_useStopSoundsOnInterrupt                     = ").append(GameConfig.sound_useStopSoundsOnInterrupt).toString();
    if (!GameConfig.sound_useSetLevel);
    new StringBuffer().append("    sound_useSetLevel                                  = ").append(GameConfig.sound_useSetLevel).toString();
    if (GameConfig.sound_allowURLCreation);
    new StringBuffer().append("sound_allowURLCreation                                 = ").append(GameConfig.sound_allowURLCreation).toString();
    if (GameConfig.sound_forcePromptOnURLLoad);
    new StringBuffer().append("    sound_forcePromptOnURLLoad                         = ").append(GameConfig.sound_forcePromptOnURLLoad).toString();
    if (GameConfig.sound_debugVerbose);
    new StringBuffer().append("sound_debugVerbose                                     = ").append(GameConfig.sound_debugVerbose).toString();
    if (GameConfig.sound_usePlayerListener);
    new StringBuffer().append("sound_usePlayerListener                                = ").append(GameConfig.sound_usePlayerListener).toString();
    if (GameConfig.sound_useADPCMtoPCMConversion);
    new StringBuffer().append("sound_useADPCMtoPCMConversion                          = ").append(GameConfig.sound_useADPCMtoPCMConversion).toString();
    if (GameConfig.sound_maxQueueLength != 7);
    new StringBuffer().append("sound_maxQueueLength                                   = ").append(GameConfig.sound_maxQueueLength).toString();
    if (GameConfig.pack_skipbufferSize != 256);
    new StringBuffer().append("pack_skipbufferSize                                    = ").append(GameConfig.pack_skipbufferSize).toString();
    if (GameConfig.pack_keepLoaded);
    new StringBuffer().append("pack_keepLoaded                                        = ").append(GameConfig.pack_keepLoaded).toString();
    if (GameConfig.pack_dbgDataAccess);
    new StringBuffer().append("pack_dbgDataAccess                                     = ").append(GameConfig.pack_dbgDataAccess).toString();
    if (GameConfig.pack_useBlackBerryGZipDecompression);
    new StringBuffer().append("pack_useBlackBerryGZipDecompression                    = ").append(GameConfig.pack_useBlackBerryGZipDecompression).toString();
    if (GameConfig.pack_supportLZMADecompression);
    new StringBuffer().append("pack_supportLZMADecompression                          = ").append(GameConfig.pack_supportLZMADecompression).toString();
    if (GameConfig.pack_useSDCard);
    new StringBuffer().append("pack_useSDCard                                         = ").append(GameConfig.pack_useSDCard).toString();
    if (GameConfig.pack_use_CORE_ResourceManager);
    new StringBuffer().append("pack_use_CORE_ResourceManager                          = ").append(GameConfig.pack_use_CORE_ResourceManager).toString();
    if (GameConfig.pack_CORE_ReadFromStreamBug);
    new StringBuffer().append("    pack_CORE_ReadFromStreamBug                        = ").append(GameConfig.pack_CORE_ReadFromStreamBug).toString();
    if (GameConfig.pack_CORE_UseStreamReset);
    new StringBuffer().append("    pack_CORE_UseStreamReset                           = ").append(GameConfig.pack_CORE_UseStreamReset).toString();
    if (GameConfig.rms_usePackRead);
    new StringBuffer().append("rms_usePackRead                                        = ").append(GameConfig.rms_usePackRead).toString();
    if (GameConfig.rms_useSharing);
    new StringBuffer().append("rms_useSharing                                         = ").append(GameConfig.rms_useSharing).toString();
    if (GameConfig.rms_maxRecordSize != -1);
    new StringBuffer().append("rms_maxRecordSize                                      = ").append(GameConfig.rms_maxRecordSize).toString();
    if (GameConfig.rms_disableScratchPad);
    new StringBuffer().append("rms_disableScratchPad                                  = ").append(GameConfig.rms_disableScratchPad).toString();
    if (!GameConfig.tileset_useTileShift);
    new StringBuffer().append("tileset_useTileShift                                   = ").append(GameConfig.tileset_useTileShift).toString();
    if (GameConfig.tileset_maxLayerCount != 4);
    new StringBuffer().append("tileset_maxLayerCount                                  = ").append(GameConfig.tileset_maxLayerCount).toString();
    if (GameConfig.tileset_useIndexAsShort);
    new StringBuffer().append("tileset_useIndexAsShort                                = ").append(GameConfig.tileset_useIndexAsShort).toString();
    if (GameConfig.tileset_usePixelEffects);
    new StringBuffer().append("tileset_usePixelEffects                                = ").append(GameConfig.tileset_usePixelEffects).toString();
    if (GameConfig.tileset_useClip);
    new StringBuffer().append("tileset_useClip                                        = ").append(GameConfig.tileset_useClip).toString();
    if (GameConfig.tileset_useBugFixImageOddSize);
    new StringBuffer().append("tileset_useBugFixImageOddSize                          = ").append(GameConfig.tileset_useBugFixImageOddSize).toString();
    if (GameConfig.tileset_useLayerLastUpdatedArea);
    new StringBuffer().append("tileset_useLayerLastUpdatedArea                        = ").append(GameConfig.tileset_useLayerLastUpdatedArea).toString();
    if (GameConfig.tileset_maxUpdatedAreas != 6);
    new StringBuffer().append("    tileset_maxUpdatedAreas                            = ").append(GameConfig.tileset_maxUpdatedAreas).toString();
    if (GameConfig.tileset_useMultiSprites);
    new StringBuffer().append("tileset_useMultiSprites                                = ").append(GameConfig.tileset_useMultiSprites).toString();
    if (GameConfig.tileset_useMultiBlockTileset);
    new StringBuffer().append("tileset_useMultiBlockTileset                           = ").append(GameConfig.tileset_useMultiBlockTileset).toString();
    if (GameConfig.tileset_useDrawRegionForBackBufferBlit);
    new StringBuffer().append("tileset_useDrawRegionForBackBufferBlit                 = ").append(GameConfig.tileset_useDrawRegionForBackBufferBlit).toString();
    if (GameConfig.tileset_useEmptyTilemapLayer);
    new StringBuffer().append("tileset_useEmptyTilemapLayer                           = ").append(GameConfig.tileset_useEmptyTilemapLayer).toString();
    if (GameConfig.sprite_animFPS != 25);
    new StringBuffer().append("sprite_animFPS                                         = ").append(GameConfig.sprite_animFPS).toString();
    if (GameConfig.sprite_noFrameSkip);
    new StringBuffer().append("sprite_noFrameSkip                                     = ").append(GameConfig.sprite_noFrameSkip).toString();
    if (GameConfig.MAX_SPRITE_PALETTES != 16);
    new StringBuffer().append("MAX_SPRITE_PALETTES                                    = ").append(GameConfig.MAX_SPRITE_PALETTES).toString();
    if (GameConfig.MAX_FLIP_COUNT != 3);
    new StringBuffer().append("MAX_FLIP_COUNT                                         = ").append(GameConfig.MAX_FLIP_COUNT).toString();
    if (GameConfig.TMP_BUFFER_SIZE != 256);
    new StringBuffer().append("TMP_BUFFER_SIZE                                        = ").append(GameConfig.TMP_BUFFER_SIZE).toString();
    if (GameConfig.TMP_ALT_BUFFER_SIZE != -1);
    new StringBuffer().append("TMP_ALT_BUFFER_SIZE                                    = ").append(GameConfig.TMP_ALT_BUFFER_SIZE).toString();
    if (GameConfig.PNG_BUFFER_SIZE != 256);
    new StringBuffer().append("PNG_BUFFER_SIZE                                        = ").append(GameConfig.PNG_BUFFER_SIZE).toString();
    if (GameConfig.FIXED_PRECISION != 8);
    new StringBuffer().append("FIXED_PRECISION                                        = ").append(GameConfig.FIXED_PRECISION).toString();
    if (GameConfig.sprite_useNokiaUI);
    new StringBuffer().append("sprite_useNokiaUI                                      = ").append(GameConfig.sprite_useNokiaUI).toString();
    if (GameConfig.sprite_useDynamicPng);
    new StringBuffer().append("sprite_useDynamicPng                                   = ").append(GameConfig.sprite_useDynamicPng).toString();
    if (GameConfig.sprite_usePrecomputedCRC);
    new StringBuffer().append("    sprite_usePrecomputedCRC                           = ").append(GameConfig.sprite_usePrecomputedCRC).toString();
    if (GameConfig.sprite_useBSpriteFlags);
    new StringBuffer().append("        sprite_useBSpriteFlags                         = ").append(GameConfig.sprite_useBSpriteFlags).toString();
    if (!GameConfig.sprite_useCreateRGB);
    new StringBuffer().append("sprite_useCreateRGB                                    = ").append(GameConfig.sprite_useCreateRGB).toString();
    if (GameConfig.sprite_useGifHeader);
    new StringBuffer().append("sprite_useGifHeader                                    = ").append(GameConfig.sprite_useGifHeader).toString();
    if (GameConfig.sprite_useLoadImageWithoutTransf);
    new StringBuffer().append("sprite_useLoadImageWithoutTransf                       = ").append(GameConfig.sprite_useLoadImageWithoutTransf).toString();
    if (GameConfig.sprite_useTransfRot);
    new StringBuffer().append("sprite_useTransfRot                                    = ").append(GameConfig.sprite_useTransfRot).toString();
    if (GameConfig.sprite_useTransfFlip);
    new StringBuffer().append("sprite_useTransfFlip                                   = ").append(GameConfig.sprite_useTransfFlip).toString();
    if (GameConfig.sprite_useTransMappings);
    new StringBuffer().append("sprite_useTransMappings                                = ").append(GameConfig.sprite_useTransMappings).toString();
    if (GameConfig.sprite_usePrecomputedFrameRect);
    new StringBuffer().append("sprite_usePrecomputedFrameRect                         = ").append(GameConfig.sprite_usePrecomputedFrameRect).toString();
    if (GameConfig.sprite_useDynamicTransformBuffer);
    new StringBuffer().append("sprite_useDynamicTransformBuffer                       = ").append(GameConfig.sprite_useDynamicTransformBuffer).toString();
    if (GameConfig.sprite_useBugFixImageOddSize);
    new StringBuffer().append("sprite_useBugFixImageOddSize                           = ").append(GameConfig.sprite_useBugFixImageOddSize).toString();
    if (GameConfig.sprite_useDrawRegionClipping);
    new StringBuffer().append("sprite_useDrawRegionClipping                           = ").append(GameConfig.sprite_useDrawRegionClipping).toString();
    if (GameConfig.sprite_useNokia7650DrawPixelBug);
    new StringBuffer().append("sprite_useNokia7650DrawPixelBug                        = ").append(GameConfig.sprite_useNokia7650DrawPixelBug).toString();
    if (GameConfig.sprite_drawPixelClippingBug);
    new StringBuffer().append("sprite_drawPixelClippingBug                            = ").append(GameConfig.sprite_drawPixelClippingBug).toString();
    if (GameConfig.sprite_fillRoundRectBug);
    new StringBuffer().append("sprite_fillRoundRectBug                                = ").append(GameConfig.sprite_fillRoundRectBug).toString();
    if (GameConfig.sprite_drawRegionFlippedBug);
    new StringBuffer().append("sprite_drawRegionFlippedBug                            = ").append(GameConfig.sprite_drawRegionFlippedBug).toString();
    if (GameConfig.sprite_drawRegionRotationBug);
    new StringBuffer().append("sprite_drawRegionRotationBug                           = ").append(GameConfig.sprite_drawRegionRotationBug).toString();
    if (GameConfig.sprite_useDrawStringSleep);
    new StringBuffer().append("sprite_useDrawStringSleep                              = ").append(GameConfig.sprite_useDrawStringSleep).toString();
    if (GameConfig.SLEEP_DRAWSTRINGB != 1);
    new StringBuffer().append("    SLEEP_DRAWSTRINGB                                  = ").append(GameConfig.SLEEP_DRAWSTRINGB).toString();
    if (GameConfig.sprite_useCreateRGBTransparencyBug);
    new StringBuffer().append("sprite_useCreateRGBTransparencyBug                     = ").append(GameConfig.sprite_useCreateRGBTransparencyBug).toString();
    if (GameConfig.sprite_drawRGBTransparencyBug);
    new StringBuffer().append("sprite_drawRGBTransparencyBug                          = ").append(GameConfig.sprite_drawRGBTransparencyBug).toString();
    if (GameConfig.sprite_getRGBTransparencyBug);
    new StringBuffer().append("sprite_getRGBTransparencyBug                           = ").append(GameConfig.sprite_getRGBTransparencyBug).toString();
    if (GameConfig.sprite_useA870CreateRGBTransparencyFix);
    new StringBuffer().append("sprite_useA870CreateRGBTransparencyFix                 = ").append(GameConfig.sprite_useA870CreateRGBTransparencyFix).toString();
    if (GameConfig.sprite_useSingleDirectGraphics);
    new StringBuffer().append("sprite_useSingleDirectGraphics                         = ").append(GameConfig.sprite_useSingleDirectGraphics).toString();
    if (GameConfig.sprite_useSingleImageForAllModules);
    new StringBuffer().append("sprite_useSingleImageForAllModules                     = ").append(GameConfig.sprite_useSingleImageForAllModules).toString();
    if (GameConfig.sprite_fpsRegion);
    new StringBuffer().append("    sprite_fpsRegion                                   = ").append(GameConfig.sprite_fpsRegion).toString();
    if (GameConfig.sprite_useCacheFlipXY);
    new StringBuffer().append("    sprite_useCacheFlipXY                              = ").append(GameConfig.sprite_useCacheFlipXY).toString();
    if (GameConfig.sprite_allowRAWSprites);
    new StringBuffer().append("sprite_allowRAWSprites                                 = ").append(GameConfig.sprite_allowRAWSprites).toString();
    if (!GameConfig.sprite_ModuleMapping_useModuleImages);
    new StringBuffer().append("sprite_ModuleMapping_useModuleImages                   = ").append(GameConfig.sprite_ModuleMapping_useModuleImages).toString();
    if (GameConfig.sprite_useCacheRGBArrays);
    new StringBuffer().append("sprite_useCacheRGBArrays                               = ").append(GameConfig.sprite_useCacheRGBArrays).toString();
    if (GameConfig.sprite_useManualCacheRGBArrays);
    new StringBuffer().append("sprite_useManualCacheRGBArrays                         = ").append(GameConfig.sprite_useManualCacheRGBArrays).toString();
    if (GameConfig.sprite_RGBArraysUseDrawRGB);
    new StringBuffer().append("sprite_RGBArraysUseDrawRGB                             = ").append(GameConfig.sprite_RGBArraysUseDrawRGB).toString();
    if (GameConfig.useDrawRGBClipNotOnScreenBugFix);
    new StringBuffer().append("    useDrawRGBClipNotOnScreenBugFix                    = ").append(GameConfig.useDrawRGBClipNotOnScreenBugFix).toString();
    if (GameConfig.sprite_useTruncatedRGBBuffer);
    new StringBuffer().append("    sprite_useTruncatedRGBBuffer                       = ").append(GameConfig.sprite_useTruncatedRGBBuffer).toString();
    if (GameConfig.sprite_useSkipFastVisibilityTest);
    new StringBuffer().append("sprite_useSkipFastVisibilityTest                       = ").append(GameConfig.sprite_useSkipFastVisibilityTest).toString();
    if (GameConfig.sprite_usePaintFrameVisibilityTest);
    new StringBuffer().append("sprite_usePaintFrameVisibilityTest                     = ").append(GameConfig.sprite_usePaintFrameVisibilityTest).toString();
    if (!GameConfig.sprite_useModuleMapping);
    new StringBuffer().append("sprite_useModuleMapping                                = ").append(GameConfig.sprite_useModuleMapping).toString();
    if (GameConfig.MAX_MODULE_MAPPINGS != 16);
    new StringBuffer().append("    MAX_MODULE_MAPPINGS                                = ").append(GameConfig.MAX_MODULE_MAPPINGS).toString();
    if (GameConfig.sprite_useSingleArrayForFMAF);
    new StringBuffer().append("sprite_useSingleArrayForFMAF                           = ").append(GameConfig.sprite_useSingleArrayForFMAF).toString();
    if (GameConfig.sprite_useExternImage);
    new StringBuffer().append("sprite_useExternImage                                  = ").append(GameConfig.sprite_useExternImage).toString();
    if (!GameConfig.sprite_useModuleDataOffAsShort);
    new StringBuffer().append("sprite_useModuleDataOffAsShort                         = ").append(GameConfig.sprite_useModuleDataOffAsShort).toString();
    if (GameConfig.sprite_useCachePool);
    new StringBuffer().append("sprite_useCachePool                                    = ").append(GameConfig.sprite_useCachePool).toString();
    if (GameConfig.sprite_useARGBCachePool);
    new StringBuffer().append("sprite_useARGBCachePool                                = ").append(GameConfig.sprite_useARGBCachePool).toString();
    if (GameConfig.sprite_useSingleFModuleCache);
    new StringBuffer().append("sprite_useSingleFModuleCache                           = ").append(GameConfig.sprite_useSingleFModuleCache).toString();
    if (!GameConfig.sprite_usePixelFormat8888);
    new StringBuffer().append("sprite_usePixelFormat8888                              = ").append(GameConfig.sprite_usePixelFormat8888).toString();
    if (GameConfig.sprite_usePixelFormat0888);
    new StringBuffer().append("sprite_usePixelFormat0888                              = ").append(GameConfig.sprite_usePixelFormat0888).toString();
    if (!GameConfig.sprite_usePixelFormat4444);
    new StringBuffer().append("sprite_usePixelFormat4444                              = ").append(GameConfig.sprite_usePixelFormat4444).toString();
    if (!GameConfig.sprite_usePixelFormat1555);
    new StringBuffer().append("sprite_usePixelFormat1555                              = ").append(GameConfig.sprite_usePixelFormat1555).toString();
    if (!GameConfig.sprite_usePixelFormat0565);
    new StringBuffer().append("sprite_usePixelFormat0565                              = ").append(GameConfig.sprite_usePixelFormat0565).toString();
    if (GameConfig.sprite_usePixelFormat0332);
    new StringBuffer().append("sprite_usePixelFormat0332                              = ").append(GameConfig.sprite_usePixelFormat0332).toString();
    if (!GameConfig.sprite_useEncodeFormatI2);
    new StringBuffer().append("sprite_useEncodeFormatI2                               = ").append(GameConfig.sprite_useEncodeFormatI2).toString();
    if (!GameConfig.sprite_useEncodeFormatI4);
    new StringBuffer().append("sprite_useEncodeFormatI4                               = ").append(GameConfig.sprite_useEncodeFormatI4).toString();
    if (!GameConfig.sprite_useEncodeFormatI16);
    new StringBuffer().append("sprite_useEncodeFormatI16                              = ").append(GameConfig.sprite_useEncodeFormatI16).toString();
    if (!GameConfig.sprite_useEncodeFormatI64RLE);
    new StringBuffer().append("sprite_useEncodeFormatI64RLE                           = ").append(GameConfig.sprite_useEncodeFormatI64RLE).toString();
    if (!GameConfig.sprite_useEncodeFormatI127RLE);
    new StringBuffer().append("sprite_useEncodeFormatI127RLE                          = ").append(GameConfig.sprite_useEncodeFormatI127RLE).toString();
    if (!GameConfig.sprite_useEncodeFormatI256RLE);
    new StringBuffer().append("sprite_useEncodeFormatI256RLE                          = ").append(GameConfig.sprite_useEncodeFormatI256RLE).toString();
    if (GameConfig.sprite_useEncodeFormatI256);
    new StringBuffer().append("sprite_useEncodeFormatI256                             = ").append(GameConfig.sprite_useEncodeFormatI256).toString();
    if (GameConfig.sprite_useEncodeFormatA8_I32);
    new StringBuffer().append("sprite_useEncodeFormatA8_I32                           = ").append(GameConfig.sprite_useEncodeFormatA8_I32).toString();
    if (GameConfig.sprite_useEncodeFormatA32_I8);
    new StringBuffer().append("sprite_useEncodeFormatA32_I8                           = ").append(GameConfig.sprite_useEncodeFormatA32_I8).toString();
    if (GameConfig.sprite_useEncodeFormatA256_I64);
    new StringBuffer().append("sprite_useEncodeFormatA256_I64                         = ").append(GameConfig.sprite_useEncodeFormatA256_I64).toString();
    if (GameConfig.sprite_useEncodeFormatA256_I128);
    new StringBuffer().append("sprite_useEncodeFormatA256_I128                        = ").append(GameConfig.sprite_useEncodeFormatA256_I128).toString();
    if (GameConfig.sprite_useEncodeFormatA256_I256);
    new StringBuffer().append("sprite_useEncodeFormatA256_I256                        = ").append(GameConfig.sprite_useEncodeFormatA256_I256).toString();
    if (GameConfig.sprite_useEncodeFormatA256_I64RLE);
    new StringBuffer().append("sprite_useEncodeFormatA256_I64RLE                      = ").append(GameConfig.sprite_useEncodeFormatA256_I64RLE).toString();
    if (GameConfig.sprite_useEncodeFormatA256_I127RLE);
    new StringBuffer().append("sprite_useEncodeFormatA256_I127RLE                     = ").append(GameConfig.sprite_useEncodeFormatA256_I127RLE).toString();
    if (GameConfig.sprite_useEncodeFormatA256_I256RLE);
    new StringBuffer().append("sprite_useEncodeFormatA256_I256RLE                     = ").append(GameConfig.sprite_useEncodeFormatA256_I256RLE).toString();
    if (GameConfig.sprite_useNonInterlaced);
    new StringBuffer().append("sprite_useNonInterlaced                                = ").append(GameConfig.sprite_useNonInterlaced).toString();
    if (GameConfig.sprite_useModuleXY);
    new StringBuffer().append("sprite_useModuleXY                                     = ").append(GameConfig.sprite_useModuleXY).toString();
    if (GameConfig.sprite_useModuleXYShort);
    new StringBuffer().append("sprite_useModuleXYShort                                = ").append(GameConfig.sprite_useModuleXYShort).toString();
    if (GameConfig.sprite_useModuleWHShort);
    new StringBuffer().append("sprite_useModuleWHShort                                = ").append(GameConfig.sprite_useModuleWHShort).toString();
    if (GameConfig.sprite_useIndexExFmodules);
    new StringBuffer().append("sprite_useIndexExFmodules                              = ").append(GameConfig.sprite_useIndexExFmodules).toString();
    if (GameConfig.sprite_allowShortIndexForFModules);
    new StringBuffer().append("sprite_allowShortIndexForFModules                      = ").append(GameConfig.sprite_allowShortIndexForFModules).toString();
    if (GameConfig.sprite_forceShortIndexForFModules);
    new StringBuffer().append("sprite_forceShortIndexForFModules                      = ").append(GameConfig.sprite_forceShortIndexForFModules).toString();
    if (GameConfig.sprite_allowShortNumOfFModules);
    new StringBuffer().append("sprite_allowShortNumOfFModules                         = ").append(GameConfig.sprite_allowShortNumOfFModules).toString();
    if (GameConfig.sprite_forceShortNumOfFModules);
    new StringBuffer().append("sprite_forceShortNumOfFModules                         = ").append(GameConfig.sprite_forceShortNumOfFModules).toString();
    if (GameConfig.sprite_useFMOffShort);
    new StringBuffer().append("sprite_useFMOffShort                                   = ").append(GameConfig.sprite_useFMOffShort).toString();
    if (GameConfig.sprite_alwaysBsNfm1Byte);
    new StringBuffer().append("sprite_alwaysBsNfm1Byte                                = ").append(GameConfig.sprite_alwaysBsNfm1Byte).toString();
    if (GameConfig.sprite_useFMPalette);
    new StringBuffer().append("sprite_useFMPalette                                    = ").append(GameConfig.sprite_useFMPalette).toString();
    if (GameConfig.sprite_useHyperFM);
    new StringBuffer().append("sprite_useHyperFM                                      = ").append(GameConfig.sprite_useHyperFM).toString();
    if (GameConfig.sprite_alwaysBsNoFmStart);
    new StringBuffer().append("sprite_alwaysBsNoFmStart                               = ").append(GameConfig.sprite_alwaysBsNoFmStart).toString();
    if (GameConfig.sprite_useAfOffShort);
    new StringBuffer().append("sprite_useAfOffShort                                   = ").append(GameConfig.sprite_useAfOffShort).toString();
    if (GameConfig.sprite_alwaysBsNoAfStart);
    new StringBuffer().append("sprite_alwaysBsNoAfStart                               = ").append(GameConfig.sprite_alwaysBsNoAfStart).toString();
    if (GameConfig.sprite_useIndexExAframes);
    new StringBuffer().append("sprite_useIndexExAframes                               = ").append(GameConfig.sprite_useIndexExAframes).toString();
    if (GameConfig.sprite_allowShortIndexForAFrames);
    new StringBuffer().append("sprite_allowShortIndexForAFrames                       = ").append(GameConfig.sprite_allowShortIndexForAFrames).toString();
    if (GameConfig.sprite_forceShortIndexForAFrames);
    new StringBuffer().append("sprite_forceShortIndexForAFrames                       = ").append(GameConfig.sprite_forceShortIndexForAFrames).toString();
    if (GameConfig.sprite_allowShortNumOfAFrames);
    new StringBuffer().append("sprite_allowShortNumOfAFrames                          = ").append(GameConfig.sprite_allowShortNumOfAFrames).toString();
    if (GameConfig.sprite_forceShortNumOfAFrames);
    new StringBuffer().append("sprite_forceShortNumOfAFrames                          = ").append(GameConfig.sprite_forceShortNumOfAFrames).toString();
    if (GameConfig.sprite_useOperationRecord);
    new StringBuffer().append("sprite_useOperationRecord                              = ").append(GameConfig.sprite_useOperationRecord).toString();
    if (GameConfig.sprite_useOperationRect);
    new StringBuffer().append("sprite_useOperationRect                                = ").append(GameConfig.sprite_useOperationRect).toString();
    if (GameConfig.sprite_useOperationMark);
    new StringBuffer().append("sprite_useOperationMark                                = ").append(GameConfig.sprite_useOperationMark).toString();
    if (GameConfig.sprite_useModuleUsageFromSprite);
    new StringBuffer().append("sprite_useModuleUsageFromSprite                        = ").append(GameConfig.sprite_useModuleUsageFromSprite).toString();
    if (GameConfig.sprite_fontUseOneFramePerLetter);
    new StringBuffer().append("sprite_fontUseOneFramePerLetter                        = ").append(GameConfig.sprite_fontUseOneFramePerLetter).toString();
    if (GameConfig.sprite_fontBackslashChangePalette);
    new StringBuffer().append("sprite_fontBackslashChangePalette                      = ").append(GameConfig.sprite_fontBackslashChangePalette).toString();
    if (GameConfig.sprite_fontDisableUnderlineBoldEffect);
    new StringBuffer().append("sprite_fontDisableUnderlineBoldEffect                  = ").append(GameConfig.sprite_fontDisableUnderlineBoldEffect).toString();
    if (GameConfig.sprite_fontDisableBackslashChangePaletteEffect);
    new StringBuffer().append("sprite_fontDisableBackslashChangePaletteEffect         = ").append(GameConfig.sprite_fontDisableBackslashChangePaletteEffect).toString();
    if (GameConfig.sprite_useResize);
    new StringBuffer().append("sprite_useResize                                       = ").append(GameConfig.sprite_useResize).toString();
    if (GameConfig.sprite_useGenPalette != 16);
    new StringBuffer().append("sprite_useGenPalette                                   = ").append(GameConfig.sprite_useGenPalette).toString();
    if (GameConfig.sprite_useMultipleModuleTypes);
    new StringBuffer().append("sprite_useMultipleModuleTypes                          = ").append(GameConfig.sprite_useMultipleModuleTypes).toString();
    if (GameConfig.sprite_useModuleColorAsByte);
    new StringBuffer().append("    sprite_useModuleColorAsByte                        = ").append(GameConfig.sprite_useModuleColorAsByte).toString();
    if (GameConfig.sprite_useOriginalDrawRect);
    new StringBuffer().append("    sprite_useOriginalDrawRect                         = ").append(GameConfig.sprite_useOriginalDrawRect).toString();
    if (GameConfig.sprite_convertMarkersToImageTypes);
    new StringBuffer().append("sprite_convertMarkersToImageTypes                      = ").append(GameConfig.sprite_convertMarkersToImageTypes).toString();
    if (GameConfig.sprite_useFrameRects);
    new StringBuffer().append("sprite_useFrameRects                                   = ").append(GameConfig.sprite_useFrameRects).toString();
    if (GameConfig.sprite_alwaysBsSkipFrameRc);
    new StringBuffer().append("    sprite_alwaysBsSkipFrameRc                         = ").append(GameConfig.sprite_alwaysBsSkipFrameRc).toString();
    if (GameConfig.sprite_useFrameCollRC);
    new StringBuffer().append("sprite_useFrameCollRC                                  = ").append(GameConfig.sprite_useFrameCollRC).toString();
    if (GameConfig.sprite_useDeactivateSystemGc);
    new StringBuffer().append("sprite_useDeactivateSystemGc                           = ").append(GameConfig.sprite_useDeactivateSystemGc).toString();
    if (GameConfig.sprite_useCreateImageOnDrawPFX);
    new StringBuffer().append("sprite_useCreateImageOnDrawPFX                         = ").append(GameConfig.sprite_useCreateImageOnDrawPFX).toString();
    if (GameConfig.sprite_debugLoading);
    new StringBuffer().append("sprite_debugLoading                                    = ").append(GameConfig.sprite_debugLoading).toString();
    if (GameConfig.sprite_debugErrors);
    new StringBuffer().append("sprite_debugErrors                                     = ").append(GameConfig.sprite_debugErrors).toString();
    if (GameConfig.sprite_debugUsedMemory);
    new StringBuffer().append("sprite_debugUsedMemory                                 = ").append(GameConfig.sprite_debugUsedMemory).toString();
    if (GameConfig.sprite_debugModuleUsage);
    new StringBuffer().append("sprite_debugModuleUsage                                = ").append(GameConfig.sprite_debugModuleUsage).toString();
    if (GameConfig.sprite_debugColision);
    new StringBuffer().append("sprite_debugColision                                   = ").append(GameConfig.sprite_debugColision).toString();
    if (GameConfig.sprite_debugTogglePaintModule);
    new StringBuffer().append("sprite_debugTogglePaintModule                          = ").append(GameConfig.sprite_debugTogglePaintModule).toString();
    if (!GameConfig.sprite_newTextRendering);
    new StringBuffer().append("sprite_newTextRendering                                = ").append(GameConfig.sprite_newTextRendering).toString();
    if (GameConfig.sprite_allowRotatedFont);
    new StringBuffer().append("sprite_allowRotatedFont                                = ").append(GameConfig.sprite_allowRotatedFont).toString();
    if (GameConfig.sprite_allowCharYOffset);
    new StringBuffer().append("sprite_allowCharYOffset                                = ").append(GameConfig.sprite_allowCharYOffset).toString();
    if (GameConfig.sprite_useIntCharMap);
    new StringBuffer().append("sprite_useIntCharMap                                   = ").append(GameConfig.sprite_useIntCharMap).toString();
    if (GameConfig.sprite_bufferTextPageFormatting);
    new StringBuffer().append("sprite_bufferTextPageFormatting                        = ").append(GameConfig.sprite_bufferTextPageFormatting).toString();
    if (GameConfig.bufferSize != 100);
    new StringBuffer().append("MAX_WRAP_TEXT_INFO                                     = ").append(GameConfig.bufferSize).toString();
    if (GameConfig.sprite_useCanBreakLine);
    new StringBuffer().append("sprite_useCanBreakLine                                 = ").append(GameConfig.sprite_useCanBreakLine).toString();
    if (GameConfig.sprite_useDynamicPaletteBlendingCache);
    new StringBuffer().append("sprite_useDynamicPaletteBlendingCache                  = ").append(GameConfig.sprite_useDynamicPaletteBlendingCache).toString();
    if (GameConfig.sprite_useBitmapFont);
    new StringBuffer().append("sprite_useBitmapFont                                   = ").append(GameConfig.sprite_useBitmapFont).toString();
    if (GameConfig.sprite_useBitmapFontCachePool);
    new StringBuffer().append("sprite_useBitmapFontCachePool                          = ").append(GameConfig.sprite_useBitmapFontCachePool).toString();
    if (GameConfig.sprite_useBitmapFontFreeWrap);
    new StringBuffer().append("sprite_useBitmapFontFreeWrap                           = ").append(GameConfig.sprite_useBitmapFontFreeWrap).toString();
    if (GameConfig.sprite_useBitmapFontFixedWidth);
    new StringBuffer().append("sprite_useBitmapFontFixedWidth                         = ").append(GameConfig.sprite_useBitmapFontFixedWidth).toString();
    if (GameConfig.sprite_useSystemFont);
    new StringBuffer().append("sprite_useSystemFont                                   = ").append(GameConfig.sprite_useSystemFont).toString();
    if (GameConfig.sprite_useCacheEffectReflection);
    new StringBuffer().append("sprite_useCacheEffectReflection                        = ").append(GameConfig.sprite_useCacheEffectReflection).toString();
    if (GameConfig.sprite_useCachedFrames);
    new StringBuffer().append("sprite_useCachedFrames                                 = ").append(GameConfig.sprite_useCachedFrames).toString();
    if (GameConfig.sprite_useCacheFramesWithCustomBlit);
    new StringBuffer().append("sprite_useCacheFramesWithCustomBlit                    = ").append(GameConfig.sprite_useCacheFramesWithCustomBlit).toString();
    if (GameConfig.sprite_allowPixelArrayGraphics);
    new StringBuffer().append("sprite_allowPixelArrayGraphics                         = ").append(GameConfig.sprite_allowPixelArrayGraphics).toString();
    if (GameConfig.sprite_allowModuleMarkerMasking);
    new StringBuffer().append("sprite_allowModuleMarkerMasking                        = ").append(GameConfig.sprite_allowModuleMarkerMasking).toString();
    if (GameConfig.sprite_animStillDrawWhenOver);
    new StringBuffer().append("sprite_animStillDrawWhenOver                           = ").append(GameConfig.sprite_animStillDrawWhenOver).toString();
    if (!GameConfig.sprite_animDurationZeroAsInfinite);
    new StringBuffer().append("sprite_animDurationZeroAsInfinite                      = ").append(GameConfig.sprite_animDurationZeroAsInfinite).toString();
    if (GameConfig.sprite_removeOnePixelModule);
    new StringBuffer().append("sprite_removeOnePixelModule                            = ").append(GameConfig.sprite_removeOnePixelModule).toString();
    if (GameConfig.sprite_useDoubleArrayForModuleData);
    new StringBuffer().append("sprite_useDoubleArrayForModuleData                     = ").append(GameConfig.sprite_useDoubleArrayForModuleData).toString();
    if (GameConfig.sprite_drawImageOffscreenBug);
    new StringBuffer().append("sprite_drawImageOffscreenBug                           = ").append(GameConfig.sprite_drawImageOffscreenBug).toString();
    if (GameConfig.sprite_supportTransparentIndexData);
    new StringBuffer().append("sprite_supportTransparentIndexData                     = ").append(GameConfig.sprite_supportTransparentIndexData).toString();
    if (GameConfig.sprite_useAsphaltFunctionality);
    new StringBuffer().append("sprite_useAsphaltFunctionality                         = ").append(GameConfig.sprite_useAsphaltFunctionality).toString();
    if (GameConfig.xplayer_XPLAYER_VERSION != 1);
    new StringBuffer().append("xplayer_XPLAYER_VERSION                                = ").append(GameConfig.xplayer_XPLAYER_VERSION).toString();
    if (!GameConfig.xplayer_ENABLE_DEBUG);
    new StringBuffer().append("xplayer_ENABLE_DEBUG                                   = ").append(GameConfig.xplayer_ENABLE_DEBUG).toString();
    if (GameConfig.xplayer_ENABLE_TIMEOUT);
    new StringBuffer().append("xplayer_ENABLE_TIMEOUT                                 = ").append(GameConfig.xplayer_ENABLE_TIMEOUT).toString();
    if (GameConfig.idleTimeoutMs != 30000);
    new StringBuffer().append("xplayer_CONN_TIMEOUT                                   = ").append(GameConfig.idleTimeoutMs).toString();
    if (GameConfig.xplayer_HTTP_NO_CANCEL);
    new StringBuffer().append("xplayer_HTTP_NO_CANCEL                                 = ").append(GameConfig.xplayer_HTTP_NO_CANCEL).toString();
    if (GameConfig.xplayer_USE_HTTP_POST);
    new StringBuffer().append("xplayer_USE_HTTP_POST                                  = ").append(GameConfig.xplayer_USE_HTTP_POST).toString();
    if (GameConfig.xplayer_CARRIER_USSPRINT);
    new StringBuffer().append("xplayer_CARRIER_USSPRINT                               = ").append(GameConfig.xplayer_CARRIER_USSPRINT).toString();
    if (GameConfig.xplayer_CARRIER_USNEXTEL);
    new StringBuffer().append("xplayer_CARRIER_USNEXTEL                               = ").append(GameConfig.xplayer_CARRIER_USNEXTEL).toString();
    if (GameConfig.xplayer_CARRIER_USCINGULAR_ORANGE);
    new StringBuffer().append("xplayer_CARRIER_USCINGULAR_ORANGE                      = ").append(GameConfig.xplayer_CARRIER_USCINGULAR_ORANGE).toString();
    if (GameConfig.xplayer_CARRIER_USCINGULAR_BLUE);
    new StringBuffer().append("xplayer_CARRIER_USCINGULAR_BLUE                        = ").append(GameConfig.xplayer_CARRIER_USCINGULAR_BLUE).toString();
    if (GameConfig.xplayer_CARRIER_USVIRGIN);
    new StringBuffer().append("xplayer_CARRIER_USVIRGIN                               = ").append(GameConfig.xplayer_CARRIER_USVIRGIN).toString();
    if (GameConfig.xplayer_ENABLE_M7_SUPPORT);
    new StringBuffer().append("xplayer_ENABLE_M7_SUPPORT                              = ").append(GameConfig.xplayer_ENABLE_M7_SUPPORT).toString();
    if (GameConfig.xplayer_CARRIER_MXTELCEL);
    new StringBuffer().append("xplayer_CARRIER_MXTELCEL                               = ").append(GameConfig.xplayer_CARRIER_MXTELCEL).toString();
    if (GameConfig.xplayer_USE_BUG_FIX_MESSAGE_SIZE);
    new StringBuffer().append("xplayer_USE_BUG_FIX_MESSAGE_SIZE                       = ").append(GameConfig.xplayer_USE_BUG_FIX_MESSAGE_SIZE).toString();
    if (GameConfig.xplayer_ENABLE_MULTIPLAYER);
    new StringBuffer().append("xplayer_ENABLE_MULTIPLAYER                             = ").append(GameConfig.xplayer_ENABLE_MULTIPLAYER).toString();
    if (GameConfig.xplayer_ENABLE_DUAL_TCP);
    new StringBuffer().append("xplayer_ENABLE_DUAL_TCP                                = ").append(GameConfig.xplayer_ENABLE_DUAL_TCP).toString();
    if (GameConfig.xplayer_ENABLE_PLAYER_SPECIFIC_DATA);
    new StringBuffer().append("xplayer_ENABLE_PLAYER_SPECIFIC_DATA                    = ").append(GameConfig.xplayer_ENABLE_PLAYER_SPECIFIC_DATA).toString();
    if (GameConfig.xplayer_ENABLE_FIND_PLAYER);
    new StringBuffer().append("xplayer_ENABLE_FIND_PLAYER                             = ").append(GameConfig.xplayer_ENABLE_FIND_PLAYER).toString();
    if (GameConfig.serverTimeoutMs != 7000);
    new StringBuffer().append("xplayer_KEEP_ALIVE_TIME                                = ").append(GameConfig.serverTimeoutMs).toString();
    if (GameConfig.textEncoding != "UTF-8");
    new StringBuffer().append("xplayer_DEFAULT_ENCODING                               = ").append(GameConfig.textEncoding).toString();
    if (GameConfig.xplayer_ENABLE_DOWNLOAD);
    new StringBuffer().append("xplayer_ENABLE_DOWNLOAD                                = ").append(GameConfig.xplayer_ENABLE_DOWNLOAD).toString();
    if (GameConfig.maxRetries != 15);
    new StringBuffer().append("xplayer_MAX_USERNAME_PASSWORD_LEN                      = ").append(GameConfig.maxRetries).toString();
    if (GameConfig.xplayer_FULLSCREEN_CHANGE);
    new StringBuffer().append("xplayer_FULLSCREEN_CHANGE                              = ").append(GameConfig.xplayer_FULLSCREEN_CHANGE).toString();
    if (!GameConfig.xplayer_ENABLE_KEEP_ALIVE);
    new StringBuffer().append("xplayer_ENABLE_KEEP_ALIVE                              = ").append(GameConfig.xplayer_ENABLE_KEEP_ALIVE).toString();
    if (GameConfig.sessionTimeoutMs != 90000);
    new StringBuffer().append("xplayer_KEEP_ALIVE_INTERVAL                            = ").append(GameConfig.sessionTimeoutMs).toString();
    if (GameConfig.xplayer_ENABLE_READ_COMMUNICATION_SUPPORT);
    new StringBuffer().append("xplayer_ENABLE_READ_COMMUNICATION_SUPPORT              = ").append(GameConfig.xplayer_ENABLE_READ_COMMUNICATION_SUPPORT).toString();
    if (GameConfig.requestTimeoutMs != 7000);
    new StringBuffer().append("xplayer_LOBBY_KEEP_ALIVE_INTERVAL                      = ").append(GameConfig.requestTimeoutMs).toString();
    if (GameConfig.retryCount != 10);
    new StringBuffer().append("xplayer_CONFIG_OUT_OF_DATE                             = ").append(GameConfig.retryCount).toString();
    if (GameConfig.configFileName != "server.cfg");
    new StringBuffer().append("xplayer_SERVER_CONFIG_SAVE_FILE                        = ").append(GameConfig.configFileName).toString();
    if (!GameConfig.xplayer_USE_NEW_VERSION);
    new StringBuffer().append("xplayer_USE_NEW_VERSION                                = ").append(GameConfig.xplayer_USE_NEW_VERSION).toString();
    if (GameConfig.doja_ScratchPad_EOF != -1);
    new StringBuffer().append("doja_ScratchPad_EOF                                    = ").append(GameConfig.doja_ScratchPad_EOF).toString();
    if (GameConfig.doja_ScratchPad_SaveGameFile != -1);
    new StringBuffer().append("doja_ScratchPad_SaveGameFile                           = ").append(GameConfig.doja_ScratchPad_SaveGameFile).toString();
    if (GameConfig.doja_ScratchPad_CreditsFile != -1);
    new StringBuffer().append("doja_ScratchPad_CreditsFile                            = ").append(GameConfig.doja_ScratchPad_CreditsFile).toString();
    if (GameConfig.doja_Network_NoError != -1);
    new StringBuffer().append("doja_Network_NoError                                   = ").append(GameConfig.doja_Network_NoError).toString();
    if (GameConfig.doja_Network_ErrorNoNetwork != 0);
    new StringBuffer().append("doja_Network_ErrorNoNetwork                            = ").append(GameConfig.doja_Network_ErrorNoNetwork).toString();
    if (GameConfig.doja_Network_ErrorNoNetworkAccess != 1);
    new StringBuffer().append("doja_Network_ErrorNoNetworkAccess                      = ").append(GameConfig.doja_Network_ErrorNoNetworkAccess).toString();
    if (GameConfig.doja_Network_ErrorNoCredits != 4);
    new StringBuffer().append("doja_Network_ErrorNoCredits                            = ").append(GameConfig.doja_Network_ErrorNoCredits).toString();
    if (GameConfig.pathfinding_MaxNode != 400);
    new StringBuffer().append("pathfinding_MaxNode                                    = ").append(GameConfig.pathfinding_MaxNode).toString();
    if (GameConfig.pathfinding_Debug);
    new StringBuffer().append("pathfinding_Debug                                      = ").append(GameConfig.pathfinding_Debug).toString();
    if (GameConfig.pathfinding_UseTunnelingMoveCostFunc);
    new StringBuffer().append("pathfinding_UseTunnelingMoveCostFunc                   = ").append(GameConfig.pathfinding_UseTunnelingMoveCostFunc).toString();
    if (!GameConfig.pfx_useScreenBuffer);
    new StringBuffer().append("pfx_useScreenBuffer                                    = ").append(GameConfig.pfx_useScreenBuffer).toString();
    if (GameConfig.pfx_useFullScreenEffectBlur);
    new StringBuffer().append("pfx_useFullScreenEffectBlur                            = ").append(GameConfig.pfx_useFullScreenEffectBlur).toString();
    if (GameConfig.pfx_useFullScreenEffectBlend);
    new StringBuffer().append("pfx_useFullScreenEffectBlend                           = ").append(GameConfig.pfx_useFullScreenEffectBlend).toString();
    if (GameConfig.pfx_useFullScreenEffectAdditive);
    new StringBuffer().append("pfx_useFullScreenEffectAdditive                        = ").append(GameConfig.pfx_useFullScreenEffectAdditive).toString();
    if (GameConfig.pfx_useFullScreenEffectSubtractive);
    new StringBuffer().append("pfx_useFullScreenEffectSubtractive                     = ").append(GameConfig.pfx_useFullScreenEffectSubtractive).toString();
    if (GameConfig.pfx_useFullScreenEffectMultiplicative);
    new StringBuffer().append("pfx_useFullScreenEffectMultiplicative                  = ").append(GameConfig.pfx_useFullScreenEffectMultiplicative).toString();
    if (GameConfig.pfx_useEffectGlow);
    new StringBuffer().append("pfx_useEffectGlow                                      = ").append(GameConfig.pfx_useEffectGlow).toString();
    if (GameConfig.pfx_glowUseOneBuffer);
    new StringBuffer().append("    pfx_glowUseOneBuffer                               = ").append(GameConfig.pfx_glowUseOneBuffer).toString();
    if (GameConfig.pfx_useSpriteEffectAdditive);
    new StringBuffer().append("pfx_useSpriteEffectAdditive                            = ").append(GameConfig.pfx_useSpriteEffectAdditive).toString();
    if (GameConfig.pfx_useSpriteEffectMultiplicative);
    new StringBuffer().append("pfx_useSpriteEffectMultiplicative                      = ").append(GameConfig.pfx_useSpriteEffectMultiplicative).toString();
    if (GameConfig.pfx_useSpriteEffectGrayscale);
    new StringBuffer().append("pfx_useSpriteEffectGrayscale                           = ").append(GameConfig.pfx_useSpriteEffectGrayscale).toString();
    if (GameConfig.pfx_useSpriteEffectShine);
    new StringBuffer().append("pfx_useSpriteEffectShine                               = ").append(GameConfig.pfx_useSpriteEffectShine).toString();
    if (GameConfig.pfx_useSpriteEffectBlend);
    new StringBuffer().append("pfx_useSpriteEffectBlend                               = ").append(GameConfig.pfx_useSpriteEffectBlend).toString();
    if (GameConfig.pfx_useSpriteEffectScale);
    new StringBuffer().append("pfx_useSpriteEffectScale                               = ").append(GameConfig.pfx_useSpriteEffectScale).toString();
    if (GameConfig.pfx_useSpriteEffectStencil);
    new StringBuffer().append("pfx_useSpriteEffectStencil                             = ").append(GameConfig.pfx_useSpriteEffectStencil).toString();
    if (GameConfig.pfx_useSpriteEffectReflection);
    new StringBuffer().append("pfx_useSpriteEffectReflection                          = ").append(GameConfig.pfx_useSpriteEffectReflection).toString();
    if (GameConfig.time_prof_enabled);
    new StringBuffer().append("time_prof_enabled                                      = ").append(GameConfig.time_prof_enabled).toString();
    if (GameConfig.landscape_useRotateBuffer);
    new StringBuffer().append("landscape_useRotateBuffer                              = ").append(GameConfig.landscape_useRotateBuffer).toString();
    if (GameConfig.landscape_useRotateBuffer_divisionRows != 4);
    new StringBuffer().append("landscape_useRotateBuffer_divisionRows                 = ").append(GameConfig.landscape_useRotateBuffer_divisionRows).toString();
    if (GameConfig.landscape_useRotateBuffer_divisionCols != 2);
    new StringBuffer().append("landscape_useRotateBuffer_divisionCols                 = ").append(GameConfig.landscape_useRotateBuffer_divisionCols).toString();
    if (GameConfig.landscape_useRotateBuffer_rotate270);
    new StringBuffer().append("landscape_useRotateBuffer_rotate270                    = ").append(GameConfig.landscape_useRotateBuffer_rotate270).toString();
    if (GameConfig.landscape_useRotatedModules);
    new StringBuffer().append("landscape_useRotatedModules                            = ").append(GameConfig.landscape_useRotatedModules).toString();
  }

  /**
   * Main loop. Each pass checks for shutdown, runs one update unless paused, then paces the frame.
   * Leaving through break or an exception releases resources. The serial-mode return does not.
   */
  @Override
  public void run()
  {
    // This is skipped in serial mode because run is entered again for every frame there, and it
    // would log each time.
    if (!GameConfig.useCallSerially)
      log("GLLib.run");
    mainLoop:
    {
      try
      {
        // Display setup belongs to the single entry of the threaded mode. In serial mode run is
        // entered again for every frame, so setup here would repeat each frame.
        if (!GameConfig.useCallSerially)
          setupDisplay();
        // This is reset on every entry to run, which in serial mode means every frame.
        runFlag = false;
        // With callSerially a single frame runs per call, then the next call is queued.
        do
        {
          // The check comes first, so a negative value set during an update stops the loop before
          // the next update starts. In serial mode the value is seen on the next call, which then
          // exits at once.
          if (loopState < 0)
            break mainLoop;
          // This runs on every pass, including paused ones.
          if (GameConfig.time_prof_enabled)
            updateScrollInput();
          if (!paused)
          {
            Fy();
            if (GameConfig.useServiceRepaints)
              Fz();
            if (GameConfig.time_prof_enabled)
            {
              // With profiling on, onIdle is skipped entirely while useInputScroll is set. Without
              // profiling, useInputScroll has no effect on this loop.
              if (!useInputScroll)
              {
                // Begin and end share the label "UPDATE" and must stay paired. If onIdle throws,
                // the end call is skipped, but the loop ends through the catch block anyway.
                if (debugRender)
                  profilerBegin("UPDATE");
                onIdle();
                if (debugRender)
                  profilerEnd("UPDATE");
              }
            }
            else
              onIdle();
            frameDirty = false;
            // Elapsed time is measured from the end of the previous pause, so this frame's update
            // time counts against the frame budget.
            long l1 = System.currentTimeMillis();
            // Clamping handles a clock that moved backward. For example, with lastFrameTime 10000
            // and now 9990, it becomes 9990, elapsed is 0 and the frame waits a full 40 ms.
            // Without the clamp, sleep mode would wait 50 ms and the yield loop would wait until
            // the clock passed 10040.
            this.lastFrameTime = Math.min(this.lastFrameTime, l1);
            // A custom sleep is a fixed pause that ignores how long the update took. For example,
            // with customSleepTime 30 and a 20 ms update, a frame lasts about 50 ms.
            if ((GameConfig.allowCustomSleepTime) && (customSleepTime >= 0))
            {
              if (customSleepTime == 0)
                Thread.yield();
              else
                Thread.sleep(customSleepTime);
            }
            else if (GameConfig.useSleepInsteadOfYield)
            {
              // The sleep is the remaining budget, at least 1 ms. For example, with a 40 ms
              // target, 15 ms elapsed sleeps 25 ms and 60 ms elapsed sleeps 1 ms. A slow frame
              // never borrows time from the next one.
              Thread.sleep(Math.max(1L, frameDurationMs - (l1 - this.lastFrameTime)));
            }
            else
            {
              // Busy yields until the budget has passed. The clock is read again after each yield
              // because the yield itself takes no fixed time.
              while (l1 - this.lastFrameTime < frameDurationMs)
              {
                Thread.yield();
                l1 = System.currentTimeMillis();
                // The clamp is repeated inside the loop. Otherwise a backward step during the wait
                // would keep the loop spinning until the clock caught up.
                this.lastFrameTime = Math.min(this.lastFrameTime, l1);
              }
            }
            // The new stamp marks the end of this frame's pause. The next frame's elapsed time
            // covers its own update only.
            this.lastFrameTime = System.currentTimeMillis();
          }
          else if ((GameConfig.threadWaitOnInterrupt) && (!GameConfig.useCallSerially))
          {
            // paused is read again while the monitor is held, so a resume that cleared the flag
            // before this point does not leave the thread waiting. Only a notify ends the wait. An
            // interruption throws into the catch block and ends the loop.
            synchronized (instance)
            {
              if (paused)
                wait();
            }
          }
          else
          {
            // While paused, the stamp is clamped but not advanced. The first frame after a resume
            // therefore sees a large elapsed time and pauses only the minimum: 1 ms when sleeping,
            // and no wait at all in the yield loop.
            this.lastFrameTime = Math.min(this.lastFrameTime, System.currentTimeMillis());
            // Sleeping or yielding here keeps a paused loop from taking the CPU while nothing is
            // updated.
            if (GameConfig.useSleepInsteadOfYield)
              Thread.sleep(GameConfig.sleepDurationWhenSuspended);
            else
              Thread.yield();
          }
          // Frame profiling is closed on paused passes too, so every pass produces one profiler
          // frame.
          if (GameConfig.time_prof_enabled)
            profilerFrameEnd();
        } while (!GameConfig.useCallSerially);
        // Only serial mode reaches this line, because in the threaded mode the loop is left only
        // through the break or an exception. The return skips the quit block, so resources stay in
        // place between serial calls.
        display.e(this);
        return;
      }
      catch (Exception localException)
      {
        // This catches any Exception, including InterruptedException from sleep or wait and
        // runtime exceptions from the update. Errors are not caught and bypass the quit block.
        log("!!FATAL ERROR!! in cGame.run()." + localException);
        // Setting -1 also makes any later serial call stop at the shutdown check instead of
        // running another frame.
        loopState = -1;
      }
    }
    // Both the break on a negative loopState and a caught exception end up here.
    log("GLLib.Quitting main loop");
    // Resources are released before the final call below, whatever debugMode holds.
    releaseResources();
    // In debug mode this call is the only step of the quit path that is left out.
    if (!GameConfig.debugMode)
      midlet.Ge();
  }
}
