#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources).
# Args: <project root> <app build dir> <app package> <dir of unpacked AARs (android-libs/target/aar)> [extra R packages a:b]
# 1. runs Debian's aapt (v1) over the app res + every AAR's res -> R.java for the app package
#    and every AAR package, plus target/resources.ap_ (binary resources apk for Robolectric);
# 2. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
BASE=$1; BUILD=$2; PKG=$3; AAR_MAIN=$4; OWN_EXTRA=${5:-}
RDIR=$BUILD/generated-sources/r
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

RES_ARGS=(-S "$BASE/src/main/res")
EXTRA=()
[ -n "$OWN_EXTRA" ] && IFS=: read -ra EXTRA <<< "$OWN_EXTRA"
for d in "$AAR_MAIN"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # a library's R is generated only if the AAR has resources or a R.txt with entries
    if [ -n "$p" ] && [ "$p" != "$PKG" ] && { [ -s "$d/R.txt" ] || [ -d "$d/res" ]; }; then EXTRA+=("$p"); fi
  fi
done
EXTRA_PKGS=$(printf '%s\n' "${EXTRA[@]}" | sort -u | paste -sd: -)
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
rm -rf "$RDIR"; mkdir -p "$RDIR"
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" \
  -J "$RDIR" \
  --custom-package "$PKG" \
  --extra-packages "$EXTRA_PKGS" \
  -F "$BUILD/resources.ap_"
set +x
mkdir -p "$BUILD/test-classes/com/android/tools"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$BUILD/resources.ap_
android_custom_package=$PKG
PROPS
echo "build-res.sh: $(find "$RDIR" -name R.java | wc -l) R.java files, resources.ap_ $(stat -c %s "$BUILD/resources.ap_") bytes"
