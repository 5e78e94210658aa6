package com.dalridex.freetones.services.model;

/**
 * Request body of the login endpoint. Nothing calls that endpoint, so no field is set.
 */
public class LoginReequest {
}
