package com.dalridex.freetones.services.model;

/**
 * Request body of the register endpoint. Nothing calls that endpoint, so no field is set.
 */
public class RegistrationRequest {
}
