package com.dalridex.freetones.models

/**
 * One entry of a page's "links"; nothing reads its keys, so Gson binds none.
 */
class LinksItem
