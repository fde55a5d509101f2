/*
 * Room id, price per minute and stream address. The getters expose the snake_case fields under
 * camelCase names, and there are no setters.
 */
package vchat.common.entity;

/**
 * The live room a contact streams in, and its price a minute.
 */
public class LiveRoomInfo {
    private long room_id;
    private long price;
    private String video_stream_url;

    public long getRoomId() {
        return room_id;
    }

    public long getPrice() {
        return price;
    }

    public String getVideoStreamUrl() {
        return video_stream_url;
    }
}
