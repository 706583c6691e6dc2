var sc = sc || {};
sc.sample = sc.sample || {};

sc.sample.join = function (list, sep) {
    var out = "", i;
    for (i = 0; i < list.length; i += 1) {
        if (i > 0) {
            out += sep;
        }
        out += list[i];
    }
    return out;
};
