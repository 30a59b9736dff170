// The article body's pictures: a tap opens the app's picture browser with all of them
// (window.xsb is the app's JS bridge; openImage(urls joined with "@:@", url tapped, index)).
(function () {
  var imgs = document.getElementsByTagName('img');
  var urls = [];
  for (var i = 0; i < imgs.length; i++) urls.push(imgs[i].src);
  for (var j = 0; j < imgs.length; j++) {
    (function (index) {
      imgs[index].onclick = function () {
        if (window.xsb && window.xsb.openImage) window.xsb.openImage(urls.join('@:@'), urls[index], index);
      };
    })(j);
  }
})();
