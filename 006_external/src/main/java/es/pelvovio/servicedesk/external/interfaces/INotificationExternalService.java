/*
 * Declares a single operation that sends a subject and text to a list of recipient strings.
 */
package es.pelvovio.servicedesk.external.interfaces;

import java.util.List;

/**
 * NotificationExternalService
 * 
 */
public interface INotificationExternalService {

	public abstract void sendNotification(List<String> to, String subject, String text);

}
