/*
 * Declares the subscription and delivery commands that a session returns from
 * getSubscriptionServer. Every method takes the session ID first and throws MSTRWebAPIException on
 * failure. Contacts, addresses, subscriptions and devices are saved as strings, and single objects
 * are addressed by ID strings.
 */
package com.ralrerix.webapi;

/**
 * Subscriptions and what they deliver to: contacts, addresses, devices, triggers and schedules.
 */
public interface IDSSXMLSubscriptionServer {
    /**
     * offset and limit are ints, as in GetSubscriptions; bSecurityOff is the only boolean among
     * the filters.
     */
    public String GetAllContacts(String sessionID, int deliveryType, int nContactField, int offset, int limit, int nOrderBy, String szNextPage, String sUserID, int nContactType, int nEnabled, boolean bSecurityOff) throws MSTRWebAPIException;
    public String GetContact(String sessionID, String szContactID, int deliveryType, boolean bGetAll) throws MSTRWebAPIException;
    /**
     * Disable, Enable and Remove take only a contact ID, whereas SaveContact also needs the user
     * ID.
     */
    public void DisableContact(String sessionID, String szContactID) throws MSTRWebAPIException;
    public void RemoveContact(String sessionID, String szContactID) throws MSTRWebAPIException;
    public void EnableContact(String sessionID, String szContactID) throws MSTRWebAPIException;
    public void SaveContact(String sessionID, String szUserID, String szXMLContact) throws MSTRWebAPIException;
    /**
     * Unlike SaveContact, SaveAddress returns a String.
     */
    public String SaveAddress(String sessionID, String szUserID, String szXMLAddress) throws MSTRWebAPIException;
    public String GetAddress(String sessionID, String szAddressID) throws MSTRWebAPIException;
    /**
     * One overload filters with an XML string and dataSourceFlag, the other with one ID per
     * related object; both take offset and limit. GetSubscriptionCount takes the second overload's
     * IDs plus dataSourceFlag, but no offset or limit.
     */
    public String GetSubscriptions(String sessionID, String sFilterXML, int offset, int limit, int dataSourceFlag) throws MSTRWebAPIException;
    public String GetSubscriptions(String sessionID, String sContentID, String sUserID, String sContactID, String sAddressID, String sTriggerID, String sProjectID, int offset, int limit) throws MSTRWebAPIException;
    public String GetSubscription(String sessionID, String szInstanceID) throws MSTRWebAPIException;
    public void RemoveSubscription(String sessionID, String szInstanceID) throws MSTRWebAPIException;
    /**
     * The overload with pInstanceID fills in that StringWrapper for the caller; the other returns
     * nothing.
     */
    public void SaveSubscription(String sessionID, String szXMLSubscription) throws MSTRWebAPIException;
    public void SaveSubscription(String sessionID, String szXMLSubscription, StringWrapper pInstanceID) throws MSTRWebAPIException;
    public String GetAllDevices(String sessionID) throws MSTRWebAPIException;
    public void RemoveDevice(String sessionID, String szDeviceID) throws MSTRWebAPIException;
    public void SaveDevice(String sessionID, String szDevice) throws MSTRWebAPIException;
    /**
     * The contact IDs go in as one String, not as an array.
     */
    public void LinkContactsWithUser(String sessionID, String sUserID, String pContactIDs) throws MSTRWebAPIException;
    public void TriggerEvent(String sessionID, String inTriggerID) throws MSTRWebAPIException;
    public boolean CheckNCSCS(String sessionID) throws MSTRWebAPIException;
    public String GetProjectDSSettings(String sessionID, String projectID) throws MSTRWebAPIException;
    public String GetSubscriptionCount(String sessionID, String sContentID, String sUserID, String sContactID, String sAddressID, String sTriggerID, String sProjectID, int dataSourceFlag) throws MSTRWebAPIException;
    public String AddRecipients(String sessionID, String szXMLRecipients) throws MSTRWebAPIException;
    public void SaveProjectsAssociatedSchedules(String sessionID, String sXmlProjectInfo) throws MSTRWebAPIException;
    public String GetProjectsAssociatedSchedules(String sessionID) throws MSTRWebAPIException;
    /**
     * Takes the schedule XML first, then object ID, delivery type and project ID, so its argument
     * order differs from GetObjectAssociatedSchedules.
     */
    public void SaveObjectAssociatedSchedules(String sessionID, String sXMLSchedule, String nObjectID, int nDeliveryType, String nProjectID, String nonSchedulable) throws MSTRWebAPIException;
    public String GetObjectAssociatedSchedules(String sessionID, String objectID, int deliveryType, String projectID) throws MSTRWebAPIException;
}
