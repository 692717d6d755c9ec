/*
 * Exposes an audio player to JavaScript as the React Native module AudioPlayerManager, built on
 * one main Media3 ExoPlayer plus short-lived ExoPlayers whose only job is to pull audio through a
 * disk cache. Network URLs are read through a lazily built CacheDataSource over an LRU SimpleCache
 * in the app cache folder, while local paths go through a plain DefaultDataSource; if a cached
 * network play fails, playWithFallbackDataSource retries it without the cache. Preloads are capped
 * by the count of live preload players, and extra URLs wait in an ordered set that drains as each
 * preload reaches ready or fails. initialize must run before play, and release, clearCache and
 * onCatalystInstanceDestroy tear down the players or the cache they share.
 */
package com.zenreno.beemessenger.player

import android.net.Uri
import android.util.Log
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSink
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheKeyFactory
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.io.File

/**
 * 基于 Media3 ExoPlayer 的音频播放器（带缓存功能 + 预加载）
 *
 * 算法：
 * - 使用 Media3 CacheDataSource 自动缓存音频文件
 * - 播放时自动检查缓存，已缓存则直接播放
 * - 预加载：使用单独的 ExoPlayer 加载到缓存，播放时利用缓存获得更快的响应体验
 */
class AudioPlayer(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  /**
   * The main player, null until initialize and again after release; play rejects when it is null,
   * while pause, stop and setVolume resolve false and getStatus resolves "stopped".
   */
  private var player: ExoPlayer? = null

  // The listener and promise of a play whose item is not ready yet; a newer play detaches the
  // listener and resolves the promise false.
  private var pendingPlay: Pair<Player.Listener, Promise>? = null
  
  // 缓存 DataSourceFactory（延迟初始化）
  @Volatile
  private var cacheDataSourceFactoryInstance: CacheDataSource.Factory? = null
  
  @Volatile
  private var cacheInstance: SimpleCache? = null
  
  /**
   * Builds the cache once under the module's lock, creating the folder if needed; the second null
   * check inside synchronized keeps two threads from each opening a SimpleCache on the same
   * folder, which SimpleCache refuses.
   */
  private fun getCache(): SimpleCache {
    if (cacheInstance == null) {
      synchronized(this) {
        if (cacheInstance == null) {
          // 使用应用缓存目录
          val cacheDir = File(reactContext.cacheDir.absolutePath + "/exo_audio")
          if (!cacheDir.exists()) {
            cacheDir.mkdirs()
          }
          // 设置 LRU 缓存管理器（最大 1GB）
          cacheInstance = SimpleCache(
            cacheDir,
            LeastRecentlyUsedCacheEvictor(1024L * 1024 * 1024),
            StandaloneDatabaseProvider(reactContext)
          )
        }
      }
    }
    return cacheInstance!!
  }
  
  /**
   * Builds the cache-backed factory once, reading from the SimpleCache and fetching missing bytes
   * through upstreamFactory; it takes the same lock as getCache, which it calls inside the block,
   * and Kotlin's synchronized is reentrant, so the nested call does not deadlock.
   */
  private fun getCacheDataSourceFactory(): CacheDataSource.Factory {
    if (cacheDataSourceFactoryInstance == null) {
      synchronized(this) {
        if (cacheDataSourceFactoryInstance == null) {
          // FLAG_IGNORE_CACHE_ON_ERROR lets a read that hits a cache error carry on from the
          // network, and the sink with an unset fragment size writes each downloaded span into one
          // cache file instead of fixed-size pieces.
          cacheDataSourceFactoryInstance = CacheDataSource.Factory()
            .setCache(getCache())
            .setUpstreamDataSourceFactory(upstreamFactory)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
            .setCacheWriteDataSinkFactory(
              CacheDataSink.Factory()
                .setCache(getCache())
                // 不分片写入缓存
                .setFragmentSize(C.LENGTH_UNSET.toLong())
            )
        }
      }
    }
    return cacheDataSourceFactoryInstance!!
  }
  
  // HTTP 数据源工厂（延迟初始化）
  private val upstreamFactory by lazy {
    // Shared by both data source factories: redirects are followed even between http and https,
    // and a connect or a read gives up after 8 seconds each.
    DefaultHttpDataSource.Factory()
      .setAllowCrossProtocolRedirects(true)
      .setConnectTimeoutMs(8_000)
      .setReadTimeoutMs(8_000)
  }
  
  // 默认数据源工厂（延迟初始化）
  private val defaultDataSourceFactory: DefaultDataSource.Factory by lazy {
    // Opens file, content and asset URIs itself and sends HTTP(S) to upstreamFactory, with no
    // caching.
    DefaultDataSource.Factory(reactContext, upstreamFactory)
  }

  // 预加载队列和预加载播放器管理
  internal val preloadQueue = mutableSetOf<String>()
  /**
   * Preload players by URL, next to preloadQueue, the URLs waiting for a free slot; mutableSetOf
   * is a LinkedHashSet, so the queue keeps insertion order and ignores duplicates. The map's size,
   * not the queue's, is what MAX_CONCURRENT_PRELOADS caps.
   */
  internal val preloadingPlayers = mutableMapOf<String, ExoPlayer>()
  /**
   * With ten players already loading, an eleventh URL goes into preloadQueue and starts only when
   * one of the ten reaches ready or fails.
   */
  private val MAX_CONCURRENT_PRELOADS = 10 // 最多同时预加载 10 个

  /**
   * 初始化 ExoPlayer
   */
  @ReactMethod
  fun initialize(promise: Promise) {
    try {
      player = ExoPlayer.Builder(reactContext).build().apply {
        // 设置默认行为
        repeatMode = Player.REPEAT_MODE_OFF
        // Nothing starts on prepare alone; play turns playWhenReady on only once the new item is
        // ready.
        playWhenReady = false
      }

      // 添加播放结束监听器
      player?.addListener(object : Player.Listener {
        // Added once and kept for the player's life, so every item that plays to its end emits
        // onPlaybackFinished, with an empty string as payload because sendEvent turns null into
        // one.
        override fun onPlaybackStateChanged(playbackState: Int) {
          if (playbackState == Player.STATE_ENDED) {
            sendEvent("onPlaybackFinished", null)
          }
        }
      })

      promise.resolve(true)
    } catch (e: Exception) {
      promise.reject("ERROR", "Failed to initialize ExoPlayer", e)
    }
  }

  /**
   * 播放音频文件（带缓存 + 利用缓存 + 预加载）
   * @param url 音频文件路径（支持本地路径和网络 URL）
   */
  @ReactMethod
  fun play(url: String, promise: Promise) {
    val player = this.player ?: run {
      promise.reject("ERROR", "Player not initialized. Call initialize() first.")
      return
    }

    // 规范化 URL
    val normalizedUrl = try {
      // A failure here falls back to the raw URL, though normalizeUrl already catches its own
      // exceptions and returns the input.
      normalizeUrl(url)
    } catch (e: Exception) {
      Log.e("AudioPlayer", "规范化 URL 失败: $url", e)
      url
    }

    try {
      Log.d("AudioPlayer", "播放: $url -> $normalizedUrl")

      // 网络音频：如果未缓存且不在预加载中，立即预加载
      if (!isLocalFile(normalizedUrl)) {
        // Starts a separate preload player on the same URL unless it is already cached, loading or
        // queued; it reads through the same cache as the main player.
        checkAndPreloadIfNeeded(normalizedUrl)
      }

      // 创建 MediaItem
      val mediaItem = MediaItem.fromUri(normalizedUrl)

      // 根据 URL 类型选择数据源工厂
      val dataSourceFactory = if (isLocalFile(normalizedUrl)) {
        defaultDataSourceFactory
      } else {
        getCacheDataSourceFactory()
      }

      // 创建 MediaSource
      val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
        .createMediaSource(mediaItem)

      try {
        // 停止当前播放
        if (player.isPlaying) {
          player.pause()
        }
        // An earlier play still waiting for ready is cancelled first: its listener is detached so
        // it cannot start or resolve on the new item, and its promise resolves false.
        pendingPlay?.let { (listener, earlier) -> player.removeListener(listener); earlier.resolve(false) }
        // stop and clearMediaItems put the player back to idle with no item before the new source
        // is set and prepared.
        player.stop()
        player.clearMediaItems()

        // 设置媒体源
        player.setMediaSource(mediaSource)
        // Volume is reset to full on every play, overriding any earlier setVolume.
        player.volume = 1.0f
        player.prepare()

        // 监听播放状态
        player.addListener(object : Player.Listener {
          // The promise resolves when the item first reaches ready, at the same moment
          // playWhenReady turns on, so it reports a loaded item rather than audible sound; the
          // listener sits in pendingPlay so a newer play can cancel it.
          override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_READY) {
              player.playWhenReady = true
              player.removeListener(this)
              pendingPlay = null
              promise.resolve(true)
            } else if (playbackState == Player.STATE_ENDED) {
              player.removeListener(this)
            }
          }

          // A local file rejects at once, while a network URL is retried through
          // playWithFallbackDataSource, which takes over the same promise and the pendingPlay
          // slot.
          override fun onPlayerError(error: PlaybackException) {
            Log.e("AudioPlayer", "播放错误: ${error.message}, errorCode: ${error.errorCode}")
            player.removeListener(this)
            pendingPlay = null
            // 如果是本地文件错误，直接报错，不尝试其他方式
            if (isLocalFile(normalizedUrl)) {
              promise.reject("ERROR", "Failed to play local file: ${error.message}", error)
            } else {
              // 网络音频尝试使用备用数据源
              playWithFallbackDataSource(normalizedUrl, promise)
            }
          }
        }.also { pendingPlay = it to promise })
      } catch (e: Exception) {
        // An exception while switching the player to the new source takes the same
        // network-or-local split as a playback error.
        Log.e("AudioPlayer", "设置媒体源失败", e)
        // 如果是网络音频，尝试使用备用数据源
        if (!isLocalFile(normalizedUrl)) {
          playWithFallbackDataSource(normalizedUrl, promise)
        } else {
          promise.reject("ERROR", "Failed to play audio", e)
        }
      }
    } catch (e: Exception) {
      Log.e("AudioPlayer", "创建 MediaSource 失败", e)
      if (!isLocalFile(normalizedUrl)) {
        playWithFallbackDataSource(normalizedUrl, promise)
      } else {
        promise.reject("ERROR", "Failed to play audio", e)
      }
    }
  }

  /**
   * 规范化 URL
   */
  private fun normalizeUrl(url: String): String {
    try {
      // 如果已经是 file:// URI，直接返回
      if (url.startsWith("file://")) {
        return url
      }

      // 如果是本地文件路径（绝对路径）
      if (url.startsWith("/")) {
        val file = File(url)
        if (file.exists() && file.isFile) {
          return Uri.fromFile(file).toString()
        } else {
          Log.w("AudioPlayer", "本地文件不存在: $url")
          return url
        }
      }

      // 如果是相对路径或无效的 URI，尝试作为本地文件处理
      val uri = Uri.parse(url)
      // A string with no scheme, such as music/a.mp3, is resolved by File against the process
      // working directory; if no regular file is there it falls through unchanged.
      if (uri.scheme == null) {
        val file = File(url)
        if (file.exists() && file.isFile) {
          return Uri.fromFile(file).toString()
        }
      }

      // 对于网络 URL，直接使用
      return url
    } catch (e: Exception) {
      Log.e("AudioPlayer", "规范化 URL 失败: $url", e)
      return url
    }
  }

  /**
   * 判断是否是本地文件
   */
  private fun isLocalFile(url: String): Boolean {
    // Judges only the form of the string, not whether the file exists: a missing /x.mp3 still
    // counts as local, so play rejects it instead of retrying over the network.
    return try {
      val uri = Uri.parse(url)
      // 如果没有 scheme 或者 scheme 是 file，则认为是本地文件
      // 或者如果是绝对路径（以 / 开头），也认为是本地文件
      uri.scheme == null || uri.scheme == "file" || url.startsWith("/")
    } catch (e: Exception) {
      // 如果解析失败，检查是否是绝对路径
      url.startsWith("/")
    }
  }

  /**
   * 使用备用数据源播放（不使用缓存）
   */
  private fun playWithFallbackDataSource(url: String, promise: Promise) {
    // Replays the URL through defaultDataSourceFactory, bypassing the cache; normalizeUrl runs
    // again but leaves a network URL as it was.
    val player = this.player ?: run {
      promise.reject("ERROR", "Player not initialized")
      return
    }

    try {
      Log.d("AudioPlayer", "使用备用数据源播放: $url")
      val normalizedUrl = normalizeUrl(url)
      val mediaItem = MediaItem.fromUri(normalizedUrl)
      // 使用默认数据源
      val mediaSource = ProgressiveMediaSource.Factory(defaultDataSourceFactory)
        .createMediaSource(mediaItem)

      player.stop()
      player.clearMediaItems()
      player.setMediaSource(mediaSource)
      player.volume = 1.0f
      player.prepare()

      // Unlike play's listener this one rejects on error instead of retrying, so a failure here
      // ends the call.
      player.addListener(object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
          if (playbackState == Player.STATE_READY) {
            player.playWhenReady = true
            player.removeListener(this)
            pendingPlay = null
            promise.resolve(true)
          }
        }

        override fun onPlayerError(error: PlaybackException) {
          player.removeListener(this)
          pendingPlay = null
          promise.reject("ERROR", "Failed to play audio: ${error.message}", error)
        }
      }.also { pendingPlay = it to promise })
    } catch (e: Exception) {
      promise.reject("ERROR", "Failed to play audio", e)
    }
  }

  /**
   * 检查并预加载（缓存的不需要加载，没缓存的添加到队列）
   */
  private fun checkAndPreloadIfNeeded(url: String) {
    // 如果已经缓存，不需要加载
    if (isCached(url)) {
      // Any cached byte counts, so a partly cached file is not preloaded again.
      return
    }
    
    // 如果已经在预加载中或在队列中，不需要重复添加
    if (preloadingPlayers.containsKey(url) || preloadQueue.contains(url)) {
      return
    }
    
    // 如果预加载队列未满，立即开始预加载
    if (preloadingPlayers.size < MAX_CONCURRENT_PRELOADS) {
      // With 3 players live, 3 < 10 and the URL starts at once; with 10 live it waits in
      // preloadQueue.
      startPreload(url)
    } else {
      // 预加载队列已满，加入等待队列
      preloadQueue.add(url)
    }
  }
  
  /**
   * 开始预加载
   */
  private fun startPreload(url: String) {
    // Uses the URL as given with the cache-backed factory; the default cache key is the URI
    // string, and normalizeUrl returns network URLs unchanged, so play and preload share one cache
    // entry per network URL.
    try {
      // 预加载时不调用 normalizeUrl，直接使用原始 URL
      val mediaItem = MediaItem.fromUri(url)

      // 使用缓存数据源工厂
      val mediaSource = ProgressiveMediaSource.Factory(getCacheDataSourceFactory())
        .createMediaSource(mediaItem)

      // 创建一个临时的 ExoPlayer 用于预加载
      val preloadPlayer = ExoPlayer.Builder(reactContext).build().apply {
        playWhenReady = false  // 不自动播放，只缓存
        setMediaSource(mediaSource)
        // prepare starts buffering while playWhenReady stays false, so bytes flow through
        // CacheDataSource into the cache without any sound.
        prepare()  // 准备并开始加载，缓存音频
      }

      // Entered into the map right away so that checkAndPreloadIfNeeded counts this player against
      // the limit.
      preloadingPlayers[url] = preloadPlayer

      // 监听预加载完成
      preloadPlayer.addListener(object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
          // Ready means enough is buffered to start playback; releasing the player here stops its
          // loading, so what stays cached is what was read up to then.
          if (playbackState == Player.STATE_READY) {
            // 预加载完成，释放临时播放器
            preloadPlayer.release()
            preloadingPlayers.remove(url)
            
            // 开始下一个预加载
            processPreloadQueue()
          }
        }

        // An error frees the slot the same way success does, so one bad URL does not hold back the
        // queue.
        override fun onPlayerError(error: PlaybackException) {
          // 预加载失败，但不影响后续播放
          preloadPlayer.release()
          preloadingPlayers.remove(url)
          preloadQueue.remove(url)
          
          // 开始下一个预加载
          processPreloadQueue()
        }
      })
    } catch (e: Exception) {
      // Cleanup matches the error path, so the queue still advances when building the player
      // throws.
      Log.e("AudioPlayer", "预加载异常: $url", e)
      preloadingPlayers.remove(url)
      preloadQueue.remove(url)
      processPreloadQueue()
    }
  }
  
  /**
   * 处理预加载队列
   */
  internal fun processPreloadQueue() {
    // 如果正在预加载的数量未达到上限，且队列中有待预加载的音频，则开始加载
    while (preloadingPlayers.size < MAX_CONCURRENT_PRELOADS && preloadQueue.isNotEmpty()) {
      // first() on the LinkedHashSet gives the oldest queued URL.
      val nextUrl = preloadQueue.first()
      preloadQueue.remove(nextUrl)
      
      // 再次检查是否已缓存（避免重复预加载）
      if (!isCached(nextUrl)) {
        // URLs cached in the meantime, for example by a play, are dropped without taking a slot
        // and the loop goes on.
        startPreload(nextUrl)
      }
    }
  }
  
  /**
   * 检查 URL 是否已缓存
   */
  private fun isCached(url: String): Boolean {
    return try {
      // 使用默认的 CacheKeyFactory 检查缓存
      val cacheKeyFactory = CacheKeyFactory.DEFAULT
      // Builds the key the way the default factory does, from the URI string, then asks for the
      // bytes cached contiguously from position 0; any exception counts as not cached.
      val cacheKey = cacheKeyFactory.buildCacheKey(
        DataSpec(Uri.parse(url))
      )
      // 检查缓存中是否有内容（getCachedLength 返回缓存的长度，0表示没有缓存）
      getCache().getCachedLength(cacheKey, 0, C.LENGTH_UNSET.toLong()) > 0
    } catch (e: Exception) {
      false
    }
  }

  /**
   * 预加载单个音频到缓存
   * 使用单独的 ExoPlayer 加载到缓存，但不自动播放
   */
  @ReactMethod
  fun preloadUrl(url: String) {
    // Blank strings return at once; a local URL is only checked to exist, then takes the same
    // checkAndPreloadIfNeeded path as a network URL.
    try {
      if (url.isBlank()) {
        return
      }
      
      // 判断是否是本地文件
      val uri = Uri.parse(url)
      val isLocalFile = uri.scheme == null || uri.scheme == "file" || url.startsWith("/")
      
      if (isLocalFile) {
        // 本地音频：检查文件是否存在
        val filePath = if (url.startsWith("file://")) {
          url.replace("file://", "")
        } else {
          url
        }
        val file = File(filePath)
        if (!file.exists() || !file.isFile) {
          Log.d("AudioPlayer", "本地文件不存在，跳过预加载: $url")
          return
        }
        Log.d("AudioPlayer", "预加载本地文件: $url")
      } else {
        // 网络音频：直接预加载
        Log.d("AudioPlayer", "预加载网络音频: $url")
      }
      
      // 添加到预加载队列
      checkAndPreloadIfNeeded(url)
    } catch (e: Exception) {
      Log.e("AudioPlayer", "预加载失败: $url", e)
    }
  }

  /**
   * 预加载多个音频到缓存
   */
  @ReactMethod
  fun preloadUrls(urls: ReadableArray) {
    try {
      val urlList = mutableListOf<String>()
      for (i in 0 until urls.size()) {
        val url = urls.getString(i)
        // Null, blank, cached, loading and queued entries are filtered out here, and
        // checkAndPreloadIfNeeded repeats those checks; no local-file existence check is made,
        // unlike preloadUrl.
        if (url != null && url.isNotBlank() && !isCached(url) && 
            !preloadingPlayers.containsKey(url) && !preloadQueue.contains(url)) {
          urlList.add(url)
        }
      }

      // 添加到预加载队列
      for (url in urlList) {
        checkAndPreloadIfNeeded(url)
      }
      
      // The count is of URLs that passed the filter, whether they started at once or were queued.
      Log.d("AudioPlayer", "添加 ${urlList.size} 个音频到预加载队列")
    } catch (e: Exception) {
      Log.e("AudioPlayer", "预加载列表失败", e)
    }
  }

  /**
   * 暂停播放
   */
  @ReactMethod
  fun pause(promise: Promise) {
    val player = this.player ?: run {
      promise.resolve(false)
      return
    }
    // Resolves true only when something was actually playing; pausing while already paused
    // resolves false.
    if (player.isPlaying) {
      player.pause()
      promise.resolve(true)
    } else {
      promise.resolve(false)
    }
  }

  /**
   * 停止播放
   */
  @ReactMethod
  fun stop(promise: Promise) {
    val player = this.player ?: run {
      promise.resolve(false)
      return
    }
    // Clearing items as well leaves the player idle and empty, so a later play starts from a blank
    // playlist.
    player.stop()
    player.clearMediaItems()
    promise.resolve(true)
  }

  /**
   * 设置音量
   * @param volume 音量值（0.0 到 1.0）
   */
  @ReactMethod
  fun setVolume(volume: Float, promise: Promise) {
    val player = this.player ?: run {
      promise.resolve(false)
      return
    }
    // Out-of-range values are clamped, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
    player.volume = volume.coerceIn(0f, 1f)
    promise.resolve(true)
  }

  /**
   * 获取播放状态
   */
  @ReactMethod
  fun getStatus(promise: Promise) {
    val player = this.player ?: run {
      promise.resolve("stopped")
      return
    }
    // Reports "paused" for every state that is not actively playing, including idle and ended, and
    // "stopped" only when there is no player.
    promise.resolve(if (player.isPlaying) "playing" else "paused")
  }

  /**
   * 清空缓存
   */
  @ReactMethod
  fun clearCache(promise: Promise) {
    try {
      // 清空 Media3 缓存目录
      val cacheDirFile = File(reactContext.cacheDir.absolutePath + "/exo_audio")
      // The open SimpleCache is released first, so that the next play or preload opens a new one
      // on the emptied folder instead of an index of deleted files.
      releaseCache()
      if (cacheDirFile.exists()) {
        cacheDirFile.deleteRecursively()
      }
      promise.resolve(true)
    } catch (e: Exception) {
      promise.reject("ERROR", "Failed to clear cache", e)
    }
  }

  /**
   * 发送事件到 JavaScript
   */
  private fun sendEvent(eventName: String, params: String?) {
    // Events are dropped while no React instance is active.
    if (reactContext.hasActiveReactInstance()) {
      reactContext
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
        .emit(eventName, params ?: "")
    }
  }

  /**
   * Frees the preload players and then the main player but leaves the cache open, so initialize
   * and play can run again on the cached data.
   */
  @ReactMethod
  fun release(promise: Promise) {
    // 释放预加载的临时播放器
    preloadingPlayers.values.forEach { it.release() }
    preloadingPlayers.clear()
    preloadQueue.clear()
    
    // 释放主播放器
    player?.let {
      it.release()
      player = null
    }
    promise.resolve(true)
  }

  /**
   * Runs when the React instance is torn down and frees the same players as release before closing
   * the cache.
   */
  override fun onCatalystInstanceDestroy() {
    super.onCatalystInstanceDestroy()
    // 释放预加载的临时播放器
    preloadingPlayers.values.forEach { it.release() }
    preloadingPlayers.clear()
    preloadQueue.clear()
    
    // 释放主播放器
    player?.release()
    player = null
    // Frees the folder for the cache of the module instance that a reload creates.
    releaseCache()
  }

  /**
   * Takes the same lock as getCache so a release cannot interleave with a first open; clearing the
   * factory as well makes the next getCacheDataSourceFactory bind to a newly opened cache.
   */
  private fun releaseCache() = synchronized(this) {
    cacheInstance?.release()
    cacheInstance = null
    cacheDataSourceFactoryInstance = null
  }

  /**
   * JavaScript reaches this module as AudioPlayerManager, not by the class name.
   */
  override fun getName(): String {
    return "AudioPlayerManager"
  }
}
