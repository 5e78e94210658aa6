package com.dalridex.freetones.models

/**
 * The answer to a view, log or report post; nothing reads its keys, so Gson binds none.
 */
class ViewsResponse
