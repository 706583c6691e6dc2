sc.sample.Panel = function (config) {
    this.title = config.title;
    this.items = config.items;
};

sc.sample.Panel.prototype.describe = function () {
    return this.b_Title + ": " + sc.sample.join(this.items, ", ");
};
