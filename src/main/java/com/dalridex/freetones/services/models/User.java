package com.dalridex.freetones.services.models;

/**
 * The user object of the account responses. Nothing reads its fields, so none are bound.
 */
public class User {
}
