/*
 * Bundle parser of the JS bundle tools (SCJSBundleUtil, SCJSBundleFilesUpdater), run under Rhino.
 *
 * A bundle file (*_bundle.js) holds one or more class bundles written as
 *
 *     Ext.override(sc.plat.SomeClass, {
 *     // comment for the translator
 *     "name" : "text of the bundle",
 *     other : 'more text'
 *     });
 *
 * (Ext.apply is read the same way). sci.ide.BundleParser.getClazzBundles(text, asJSON) returns
 * the class bundles found, in file order:
 *
 *     [{"className": "sc.plat.SomeClass",
 *       "entrys": [["// comment for the translator", "name", "text of the bundle"], ...]}, ...]
 *
 * Each entry is [comment, name, value]: the comment is the last comment written before the
 * entry ("" when none), the name is unquoted, and a string value is the text between its quotes
 * as written in the source (escapes kept), so it can be written back between double quotes; any
 * other value (number, array, object...) is its source text. With asJSON true the result is
 * JSON text, otherwise the array itself.
 */
var sci = sci || {};
sci.ide = sci.ide || {};

sci.ide.BundleParser = (function () {

    var CALL = /Ext\s*\.\s*(override|apply)\s*\(/g;

    function Reader(text, pos) {
        this.text = text;
        this.pos = pos;
        this.comment = "";
    }

    Reader.prototype.peek = function () {
        return this.text.charAt(this.pos);
    };

    Reader.prototype.error = function (msg) {
        throw new Error("bundle_parser: " + msg + " at offset " + this.pos);
    };

    // Skips blanks and comments; the last comment seen is kept in this.comment.
    Reader.prototype.skip = function () {
        var t = this.text, end;
        for (;;) {
            while (this.pos < t.length && /\s/.test(t.charAt(this.pos))) {
                this.pos++;
            }
            if (t.substr(this.pos, 2) === "//") {
                end = t.indexOf("\n", this.pos);
                if (end < 0) {
                    end = t.length;
                }
                this.comment = t.substring(this.pos, end).replace(/\s+$/, "");
                this.pos = end;
            } else if (t.substr(this.pos, 2) === "/*") {
                end = t.indexOf("*/", this.pos + 2);
                if (end < 0) {
                    this.error("unterminated comment");
                }
                this.comment = t.substring(this.pos, end + 2).replace(/\s*[\r\n]+\s*/g, " ");
                this.pos = end + 2;
            } else {
                return;
            }
        }
    };

    // A quoted string; returns the text between the quotes as written.
    Reader.prototype.quoted = function () {
        var t = this.text, q = t.charAt(this.pos), start = ++this.pos, c;
        while (this.pos < t.length) {
            c = t.charAt(this.pos);
            if (c === "\\") {
                this.pos += 2;
                continue;
            }
            if (c === q) {
                this.pos++;
                return t.substring(start, this.pos - 1);
            }
            this.pos++;
        }
        this.error("unterminated string");
    };

    Reader.prototype.name = function () {
        var c = this.peek(), m;
        if (c === '"' || c === "'") {
            return this.quoted();
        }
        m = /^[A-Za-z0-9_$]+/.exec(this.text.substring(this.pos));
        if (!m) {
            this.error("property name expected");
        }
        this.pos += m[0].length;
        return m[0];
    };

    // A value up to the next top-level ',' or '}': a lone string gives its inner text, anything
    // else its trimmed source text.
    Reader.prototype.value = function () {
        var t = this.text, start = this.pos, depth = 0, c, str, saved = this.comment;
        c = this.peek();
        if (c === '"' || c === "'") {
            str = this.quoted();
            this.skip();
            this.comment = saved;
            c = this.peek();
            if (c === "," || c === "}") {
                return str;
            }
            this.pos = start;
        }
        while (this.pos < t.length) {
            c = t.charAt(this.pos);
            if (c === '"' || c === "'") {
                this.quoted();
                continue;
            }
            if (t.substr(this.pos, 2) === "//" || t.substr(this.pos, 2) === "/*") {
                this.skip();
                continue;
            }
            if (depth === 0 && (c === "," || c === "}")) {
                break;
            }
            if ("([{".indexOf(c) >= 0) {
                depth++;
            } else if (")]}".indexOf(c) >= 0) {
                depth--;
            }
            this.pos++;
        }
        this.comment = saved;
        return t.substring(start, this.pos).replace(/^\s+|\s+$/g, "");
    };

    // The object literal of one class bundle, from its '{' to its '}'.
    Reader.prototype.entries = function () {
        var entries = [], name, value;
        this.pos++;
        for (;;) {
            this.comment = "";
            this.skip();
            if (this.peek() === "}") {
                this.pos++;
                return entries;
            }
            if (this.pos >= this.text.length) {
                this.error("unterminated object");
            }
            name = this.name();
            this.skip();
            if (this.peek() !== ":") {
                this.error("':' expected after " + name);
            }
            this.pos++;
            var comment = this.comment;
            this.skip();
            value = this.value();
            entries.push([comment, name, value]);
            this.skip();
            if (this.peek() === ",") {
                this.pos++;
            }
        }
    };

    function getClazzBundles(text, asJSON) {
        var result = [], m, r, className;
        text = String(text);
        CALL.lastIndex = 0;
        while ((m = CALL.exec(text)) !== null) {
            r = new Reader(text, CALL.lastIndex);
            r.skip();
            className = /^[A-Za-z0-9_$.]+/.exec(text.substring(r.pos));
            if (!className) {
                continue;
            }
            r.pos += className[0].length;
            r.skip();
            if (r.peek() !== ",") {
                continue;
            }
            r.pos++;
            r.skip();
            if (r.peek() !== "{") {
                continue;
            }
            result.push({className: className[0], entrys: r.entries()});
            CALL.lastIndex = r.pos;
        }
        return asJSON ? toJSON(result) : result;
    }

    function quote(s) {
        return '"' + String(s).replace(/[\\"\u0000-\u001f]/g, function (c) {
            var code = c.charCodeAt(0);
            if (c === "\\" || c === '"') {
                return "\\" + c;
            }
            return "\\u" + ("0000" + code.toString(16)).slice(-4);
        }) + '"';
    }

    function toJSON(v) {
        var i, parts = [], k;
        if (v instanceof Array) {
            for (i = 0; i < v.length; i++) {
                parts.push(toJSON(v[i]));
            }
            return "[" + parts.join(",") + "]";
        }
        if (v !== null && typeof v === "object") {
            for (k in v) {
                if (v.hasOwnProperty(k)) {
                    parts.push(quote(k) + ":" + toJSON(v[k]));
                }
            }
            return "{" + parts.join(",") + "}";
        }
        return quote(v);
    }

    return {getClazzBundles: getClazzBundles};
}());
