/*
 * Lists the request kinds: web actions plus READ and WRITE.
 */
package request;

public enum RequestType {
    LOG_IN,
    BROWSE,
    ADD_FRIEND,
    RECEIVE_CHAT,
    CLEAN_UP,
    LOG_OUT,
    REGISTER,
    POST_SELF_WALL,
    SEND_CHAT,
    READ, WRITE
}
