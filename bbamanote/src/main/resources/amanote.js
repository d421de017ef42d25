// Runs before the rest of the page. The media viewer hook defines amanotePluginConfig; the course
// page hook defines amanoteAnnotables, after the modal.
(function () {
    var HIDE_KEY = 'amanoteHiddenUntil';
    var HIDE_DURATION = 30 * 24 * 60 * 60 * 1000;

    // The link the user chose "View here" for; its next click goes through unchanged.
    var followedLink = null;

    function isHidden() {
        return Number(window.localStorage.getItem(HIDE_KEY)) > Date.now();
    }

    function addOpenInAmanoteLink(url) {
        var link = document.createElement('a');
        link.id = 'amanote-open';
        link.href = url;
        link.target = '_blank';
        link.rel = 'noopener';
        link.textContent = 'Open in Amanote';
        link.style.cssText = 'position: fixed; top: 8px; right: 8px; z-index: 10000; padding: 8px; background: #fff;';
        document.body.appendChild(link);
    }

    // Shows the modal for an annotable; "View here" then follows the link, if there is one.
    function showModal(annotable, link) {
        var modal = document.getElementById('amanote-modal');

        document.getElementById('amanote-annotate').onclick = function () {
            modal.style.display = 'none';
            window.open(annotable.amanoteURL, '_blank', 'noopener');
        };
        document.getElementById('amanote-view-here').onclick = function () {
            modal.style.display = 'none';
            if (link) {
                followedLink = link;
                link.click();
            }
        };
        document.getElementById('amanote-hide').onchange = function () {
            if (this.checked) {
                window.localStorage.setItem(HIDE_KEY, String(Date.now() + HIDE_DURATION));
            } else {
                window.localStorage.removeItem(HIDE_KEY);
            }
        };
        modal.style.display = 'block';
    }

    function watchLink(annotable, link) {
        link.addEventListener('click', function (event) {
            if (followedLink === link || isHidden()) {
                followedLink = null;
                return;
            }
            event.preventDefault();
            showModal(annotable, link);
        });
    }

    function start() {
        if (typeof amanotePluginConfig !== 'undefined') {
            addOpenInAmanoteLink(amanotePluginConfig.openInAmanoteURL);
        }
        if (typeof amanoteAnnotables === 'undefined') {
            return;
        }

        // An opened file: the modal shows at once
        if (window.location.pathname.indexOf('/content/file') > -1) {
            if (!isHidden()) {
                showModal(amanoteAnnotables[0], null);
            }
            return;
        }

        // A course folder: the modal shows on a click on an annotable's links
        amanoteAnnotables.forEach(function (annotable) {
            var item = document.getElementById('contentListItem:' + annotable.contentId);
            if (!item) {
                return;
            }
            var links = item.getElementsByTagName('a');
            for (var i = 0; i < links.length; i++) {
                var href = links[i].getAttribute('href') || '';
                if (!annotable.xid || href.indexOf(annotable.xid) > -1) {
                    watchLink(annotable, links[i]);
                }
            }
        });
    }

    if (document.readyState === 'loading') {
        document.addEventListener('DOMContentLoaded', start);
    } else {
        start();
    }
})();
