<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the outside web-services kit (not the vendor's file): turns an endpoint XML (endpointClass.dtd)
     into the service's WSDL 1.1, document/literal: one operation per method, its exposed parameters as the
     request's elements, a string "return" unless the method returns void. The kit's builds run it (Ant <xslt>). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:wsdl="http://schemas.xmlsoap.org/wsdl/" xmlns:soap="http://schemas.xmlsoap.org/wsdl/soap/"
    xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:tns="http://webservices.ralrerix.com/ws">
  <xsl:output method="xml" indent="yes"/>
  <xsl:param name="location"/>
  <xsl:variable name="svc" select="/endpointClass/@name"/>
  <xsl:template match="/endpointClass">
    <wsdl:definitions name="{$svc}" targetNamespace="http://webservices.ralrerix.com/ws">
      <wsdl:documentation><xsl:value-of select="@description"/></wsdl:documentation>
      <wsdl:types>
        <xs:schema targetNamespace="http://webservices.ralrerix.com/ws" elementFormDefault="qualified">
          <xsl:for-each select="method">
            <xs:element name="{@name}">
              <xs:complexType><xs:sequence>
                <xsl:for-each select="parameter[@expose = 'true']">
                  <xs:element name="{@name}" minOccurs="0">
                    <xsl:attribute name="type">xs:<xsl:choose><xsl:when test="@type != ''"><xsl:value-of select="translate(@type, 'SBIFD', 'sbifd')"/></xsl:when><xsl:otherwise>string</xsl:otherwise></xsl:choose></xsl:attribute>
                  </xs:element>
                </xsl:for-each>
              </xs:sequence></xs:complexType>
            </xs:element>
            <xs:element name="{@name}Response">
              <xs:complexType><xs:sequence>
                <xsl:if test="not(returnValue/blockOutput/@returnType = 'void')">
                  <xs:element name="return" type="xs:string" minOccurs="0"/>
                </xsl:if>
              </xs:sequence></xs:complexType>
            </xs:element>
          </xsl:for-each>
        </xs:schema>
      </wsdl:types>
      <xsl:for-each select="method">
        <wsdl:message name="{@name}Request"><wsdl:part name="parameters" element="tns:{@name}"/></wsdl:message>
        <wsdl:message name="{@name}Response"><wsdl:part name="parameters" element="tns:{@name}Response"/></wsdl:message>
      </xsl:for-each>
      <wsdl:portType name="{$svc}PortType">
        <xsl:for-each select="method">
          <wsdl:operation name="{@name}">
            <wsdl:input message="tns:{@name}Request"/>
            <wsdl:output message="tns:{@name}Response"/>
          </wsdl:operation>
        </xsl:for-each>
      </wsdl:portType>
      <wsdl:binding name="{$svc}Soap11Binding" type="tns:{$svc}PortType">
        <soap:binding transport="http://schemas.xmlsoap.org/soap/http" style="document"/>
        <xsl:for-each select="method">
          <wsdl:operation name="{@name}">
            <soap:operation soapAction="{concat('urn:', @name)}" style="document"/>
            <wsdl:input><soap:body use="literal"/></wsdl:input>
            <wsdl:output><soap:body use="literal"/></wsdl:output>
          </wsdl:operation>
        </xsl:for-each>
      </wsdl:binding>
      <wsdl:service name="{$svc}">
        <wsdl:port name="{$svc}HttpSoap11Endpoint" binding="tns:{$svc}Soap11Binding">
          <soap:address location="{$location}"/>
        </wsdl:port>
      </wsdl:service>
    </wsdl:definitions>
  </xsl:template>
</xsl:stylesheet>
