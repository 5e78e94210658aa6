package com.dalridex.freetones.models

/**
 * The answer to a download post; nothing reads its keys, so Gson binds none.
 */
class DownloadStatus
