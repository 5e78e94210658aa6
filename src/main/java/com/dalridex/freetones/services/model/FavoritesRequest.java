package com.dalridex.freetones.services.model;

/**
 * Request body of the user-favorite endpoint. Nothing calls that endpoint, so no field is set.
 */
public class FavoritesRequest {
}
