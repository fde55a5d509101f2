/*
 * Holds a tag's name and icon behind getters. As it is Serializable with no serialVersionUID, Java
 * uses the default one computed from the class.
 */
package vchat.common.entity;

import java.io.Serializable;

/**
 * A chat tag from the configuration, which the user records a voice introduction for.
 */
public class ChatTag implements Serializable {
    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
