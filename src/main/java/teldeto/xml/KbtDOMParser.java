/*
 * A Xerces DOM parser marked java.io.Serializable, adding no members.
 */
package teldeto.xml;

public class KbtDOMParser extends org.apache.xerces.parsers.DOMParser implements java.io.Serializable
{

}
