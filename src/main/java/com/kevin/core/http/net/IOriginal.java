package com.kevin.core.http.net;

/**
 * Marks a reply class that is decoded from the whole reply instead of its data field.
 */
public interface IOriginal {
}
