package support;

import java.util.List;

/**
 * A support ticket: its subject, the requester and the custom fields it is filed with.
 */
public interface SupportTicket {
    String getSubject();

    String getUserName();

    String getEmail();

    List<RequestParameter> getParameters();
}
