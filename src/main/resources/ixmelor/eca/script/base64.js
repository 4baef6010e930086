/**
 * Base64 : new Base64().encode(text) encodes the text as UTF-8, then as Base64.
 */
function Base64() {
	var k = 'ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/';
	this.encode = function(s) {
		var b = unescape(encodeURIComponent(s == null ? '' : String(s))), r = '';
		for (var i = 0; i < b.length; i += 3) {
			var c1 = b.charCodeAt(i), c2 = b.charCodeAt(i + 1), c3 = b.charCodeAt(i + 2);
			r += k.charAt(c1 >> 2) + k.charAt(((c1 & 3) << 4) | (isNaN(c2) ? 0 : c2 >> 4))
				+ (isNaN(c2) ? '=' : k.charAt(((c2 & 15) << 2) | (isNaN(c3) ? 0 : c3 >> 6)))
				+ (isNaN(c3) ? '=' : k.charAt(c3 & 63));
		}
		return r;
	};
}
