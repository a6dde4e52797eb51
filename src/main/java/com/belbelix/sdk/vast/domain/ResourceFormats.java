/*
 * Defines the String.format templates that turn a resource URL into an HTML snippet. There are
 * three: a script tag, a full page that shows the URL in a borderless iframe filling its
 * container, and a page that shows an image scaled to the page width.
 */
package com.belbelix.sdk.vast.domain;

public interface ResourceFormats {

    /**
     * The single %s receives the script URL, which StaticResource HTML-escapes before formatting.
     */
    String JAVASCRIPT = "<script src=\"%s\"></script>";

    /**
     * Every %% is a format escape that becomes a literal percent sign, and the only %s is the
     * iframe's src, so the template takes exactly one argument. A bare % added to the CSS or
     * script would make String.format throw.
     */
    String IFRAME = "<!doctype html><html><head><title>Ad Unit</title><style>" +
            "html,body,.ad-container,.ad-container.ad-frame {" +
            "background: transparent; " +
            "}" +
            "body {" +
            "margin: 0;" +
            "padding: 0;" +
            "}" +
            ".ad-container {" +
            "display: block;" +
            "position: absolute;" +
            "top: 0;" +
            "bottom: 0;" +
            "left: 0;" +
            "right: 0;" +
            "overflow: hidden;" +
            "text-align: center;" +
            "}" +
            ".ad-container.ad-frame {" +
            "display: block;" +
            "width: 100%%;" +
            "height: 100%%;" +
            "}" +
            "</style></head><body><div class=\"ad-container\">" +

            "<iframe class=\"ad-frame\"" +
            "frameBorder=\"0\"" +
            "src=\"%s\"></iframe>" +

            "</div>" +

            "<script type=\"text/javascript\">" +
            "!function(a,b){" +
            "var c=window.srcDoc;" +
            "\"function\"==typeof define&&define.amd?define([\"exports\"],function(d){" +
            "b(d,c),a.srcDoc=d" +
            "}):\"object\"==typeof exports?b(exports,c):(a.srcDoc={},b(a.srcDoc,c))" +
            "}(this,function(a,b){" +
            "var c,d,e=!!(\"srcdoc\"in document.createElement(\"iframe\")),f={" +
            "compliant:function(a,b){" +
            "b&&a.setAttribute(\"srcdoc\",b)" +
            "},legacy:function(a,b){" +
            "var c;a&&a.getAttribute&&(b?a.setAttribute(\"srcdoc\",b):b=a.getAttribute(\"srcdoc\"),b&&" +
            "(c=\"javascript: window.frameElement.getAttribute('srcdoc');\"," +
            "a.setAttribute(\"src\",c),a.contentWindow&&" +
            "(a.contentWindow.location=c)))}" +
            "},g=a;if(g.set=f.compliant,g.noConflict=function(){" +
            "return window.srcDoc=b,g},!e)for(g.set=f.legacy," +
            "d=document.getElementsByTagName(\"iframe\")," +
            "c=d.length;c--;)g.set(d[c])});" +
            "</script>" +
            "</body></html>";


    /**
     * Same rule here: %% yields the literal percent in the width and max sizes, and the one %s is
     * the image URL.
     */
    String IMAGE = "<html>" +
            "<body style=\"margin:0;padding:0\">" +
            "<img src=\"%s\" width=\"100%%\" style=\"max-width:100%%;max-height:100%%;\"/>" +
            "</body>" +
            "</html>";
}
