<%-- Stand-in for the outside web-services kit's .NET service page template (not the vendor's file): the project
     folder Wsfdemo is renamed after the service, and the build fills in its name. --%>
<%@ WebService Language="C#" Class="@project@" %>
