package com.dalridex.freetones.services.model;

/**
 * Request body of the user-profile update endpoint. Nothing calls that endpoint, so no field is set.
 */
public class UserProfilaUpdateRequst {
}
